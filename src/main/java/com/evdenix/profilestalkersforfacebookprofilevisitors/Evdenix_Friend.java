package com.evdenix.profilestalkersforfacebookprofilevisitors;

//a Graph user: two with the same id are the same friend
public class Evdenix_Friend {
    private final String id;
    private final String name;

    public Evdenix_Friend(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Evdenix_Friend && id.equals(((Evdenix_Friend) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
