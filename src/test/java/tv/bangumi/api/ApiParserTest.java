/*
 * Feeds hand-written JSON replies straight to the static parsers of CalendarApi, SearchApi and
 * SubjectApi and to SubjectDataHelper. It checks that entries lacking optional objects or arrays
 * are still read, not dropped. No network or screen is involved: each test builds its input inline
 * and asserts on the model objects returned.
 */
package tv.bangumi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.bangumi.db.model.Blog;
import tv.bangumi.db.model.Calendar;
import tv.bangumi.db.model.Coll;
import tv.bangumi.db.model.Collection;
import tv.bangumi.db.model.Subject;
import tv.bangumi.db.model.Topic;

/** The newer version's parsers on replies that leave out optional objects and arrays. */
@RunWith(RobolectricTestRunner.class)
public class ApiParserTest {

	/**
	 * One Robolectric application context is passed to every parser call; JUnit makes a fresh
	 * instance for each test method, so nothing carries over between tests.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void itemsWithoutImagesOrCollectionAreStillRead() {
		// The parser's result is cast to a list of Calendar, hence the unchecked warning on this
		// declaration. The one item has only id and name, with no images or collection, and must
		// still give one entry with sId 101.
		@SuppressWarnings("unchecked")
		ArrayList<Calendar> calendar = (ArrayList<Calendar>) CalendarApi.formatJSONDataFromCalendarApi(context,
				"[{\"weekday\":{\"id\":1},\"items\":[{\"id\":101,\"name\":\"a\"}]}]");
		assertEquals(1, calendar.size());
		assertEquals(101, calendar.get(0).getsId());

		ArrayList<Collection> found = SearchApi.formatJSONDataFromSearchApi(context,
				"{\"list\":[{\"id\":102,\"name\":\"b\",\"images\":{\"grid\":\"g\"}}]}");
		assertEquals(1, found.size());
		assertEquals(102, found.get(0).getId());

		Subject subject = SubjectApi.formatJSONDataFromSubjectApi(context,
				"{\"id\":103,\"name\":\"c\",\"eps\":[{\"id\":1}]}", false);
		// eps is kept as raw JSON text rather than parsed, so the assertion compares the exact
		// serialized array.
		assertEquals("[{\"id\":1}]", subject.getEps());
	}

	@Test
	public void collectionWithoutStatusOrTagsIsStillRead() {
		Coll noStatus = SubjectApi.formatJSONDataFromCollMgtApi(context, "{\"rating\":8,\"tag\":[\"x\"]}");
		assertEquals(8, noStatus.getRating());
		// The tag array becomes a list whose toString is [x]; a reply with no status object must
		// not stop rating and tags from being read.
		assertEquals("[x]", String.valueOf(noStatus.getTag()));

		Coll noTags = SubjectApi.formatJSONDataFromCollMgtApi(context, "{\"status\":{\"id\":2}}");
		assertEquals(2, noTags.getStatusId());
		// With no tag array the tag list is empty rather than null, so callers can iterate it
		// without a check.
		assertTrue(noTags.getTag().isEmpty());
	}

	@Test
	public void subjectListsSkipOnlyWhatIsMissing() {
		Subject subject = new Subject();
		subject.setStaff("[{\"id\":1,\"name\":\"a\"},{\"id\":2,\"name\":\"b\",\"jobs\":[\"j\"]}]");
		subject.setTopic("[{\"id\":1,\"title\":\"t1\"},{\"id\":2,\"title\":\"t2\",\"user\":{\"nickname\":\"n\"}}]");
		subject.setBlog("[{\"id\":1,\"title\":\"b1\"}]");

		// Only the second staff entry has jobs, yet get(0) gives j, so an entry without jobs is
		// left out of the staff list.
		assertEquals("j", SubjectDataHelper.getSubjectStaffData(subject).get(0).getJobs());
		ArrayList<Topic> topics = SubjectDataHelper.getSubjectTopicData(subject);
		// Topics keep both entries: the one without a user object is still listed, and the second
		// carries the nickname.
		assertEquals(2, topics.size());
		assertEquals("n", topics.get(1).getNickname());
		ArrayList<Blog> blogs = SubjectDataHelper.getSubjectBlogData(subject);
		assertEquals("b1", blogs.get(0).getTitle());
	}
}
