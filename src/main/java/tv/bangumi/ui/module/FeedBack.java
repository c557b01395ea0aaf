package tv.bangumi.ui.module;

/**
 * Basic Feedback.
 * This is a feedback to user so that they can know something or events happened in app.
 */
public interface FeedBack{
    // For start event to feedback or tips to user.
    public  void start(CharSequence msg);
    // For cancle something.
    public  void cancle(CharSequence msg);
    // For finish something ,which has over.
    public  void finish(CharSequence msg);
    // For something failed
    public  void failed(CharSequence msg);
    // For feedback is available when you want to update the content of it.
    public boolean isAvailable();
    // For update the content which need feedback to user.
    public void update(Object content);

}
