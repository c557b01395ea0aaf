package tv.bangumi.db.model;

import com.zenlenix.lk.ahibernate.annotation.Column;

/**
 * A person with an id; the tables of its subclasses key their rows on it.
 */
public class Person {
    @Column(name = "id", type = "INTEGER")
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
