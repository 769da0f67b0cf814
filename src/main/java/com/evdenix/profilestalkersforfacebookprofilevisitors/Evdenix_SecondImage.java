package com.evdenix.profilestalkersforfacebookprofilevisitors;

//a friend in the shown list: page id (or href), name and picture URL
public class Evdenix_SecondImage extends Evdenix_Friend {
    private final String image;

    public Evdenix_SecondImage(String id, String name, String image) {
        super(id, name);
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
