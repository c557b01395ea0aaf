/*
 * Describes an actor record for the table t_actors, extending Person; only actorId carries a
 * Column annotation (INTEGER column actor_Id), while the other fields have none and no accessors
 * here.
 */
package tv.bangumi.db.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "t_actors")
public class Actor extends Person {

    private static final String TAG = Actor.class.getSimpleName();
    @Column(name = "actor_Id", type = "INTEGER")
    private int actorId;
    private String url;
    private String name;
    private String summary;
    private String large;
    private String grid;
    private String medium;
    private String small;
    private int timestamp;

}
