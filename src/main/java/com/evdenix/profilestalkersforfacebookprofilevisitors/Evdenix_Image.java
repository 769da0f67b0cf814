/*
 * Both values are fixed at construction; the tests read these back from taggableFriends with the
 * name spelt exactly as the Graph answer gives it, such as BEN.
 */
package com.evdenix.profilestalkersforfacebookprofilevisitors;

//a taggable friend's name and picture URL
public class Evdenix_Image {
    private final String name;
    private final String image;

    public Evdenix_Image(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
