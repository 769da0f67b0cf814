package com.evdenix.profilestalkersforfacebookprofilevisitors;

//a friend in the shown list: page id (or href), name and picture URL
public class Evdenix_SecondImage {
    private final String id;
    private final String name;
    private final String image;

    public Evdenix_SecondImage(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
