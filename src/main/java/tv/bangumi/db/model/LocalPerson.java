package tv.bangumi.db.model;

/**
 * A person of the subject's own pages (a character), kept with the subject's data.
 */
public class LocalPerson extends Person {
}
