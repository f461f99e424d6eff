/*
 * Checks three reporting pieces under Robolectric. AnalyticsTracker and EventTracker calls must
 * come out, in call order, as lines under the FirebaseAnalytics log tag. AdAttributes must read an
 * ad size and a load flag from view attributes. DeviceDataHelper must count actions per video,
 * keep them in CacheManager's stored settings, and hand them back as exit data. Inputs are built
 * inside each test, and results are read only through the classes' static methods or the captured
 * log.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;

import com.galnera.common.ddb.ActionType;
import com.galnera.common.ddb.DeviceDataHelper;
import com.galnera.common.ddb.UMDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** An ad view's attributes in the applovin namespace. */
    private static AttributeSet ad(String attributes) throws Exception {
        // The attribute text is wrapped in one element that declares the prefix "a", so callers
        // can write names such as a:size.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<ad xmlns:a=\"http://schemas.applovin.com/android/1.0\" " + attributes + "/>"));
        // next() moves the parser from the document start onto the element's start tag;
        // asAttributeSet reads the attributes of the tag the parser is on, so without this step it
        // would see none.
        parser.next();
        return Xml.asAttributeSet(parser);
    }

    @Test
    public void trackersReachAnalytics() {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);
        tracker.trackEvent(context, "open");
        tracker.trackEventWithValue(context, "score", 5);
        tracker.trackEventWithValue(context, "score", 2.5);
        EventTracker.onEvent(context, "a");
        EventTracker.logEvent(context, "b");
        EventTracker.logCountEvent(context, "c");
        EventTracker.logDetail(context, "d");
        // The log is collected only after flush(), and all seven events are expected in it by
        // then.
        EventTracker.flush();

        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            log.add(item.msg);
        }
        // The integer value adds um_score=5 to its line, while the double 2.5 gives a bare "event
        // score". Each of the four EventTracker methods gives one "event <name>" line.
        assertEquals(Arrays.asList("event open", "event score um_score=5", "event score",
                "event a", "event b", "event c", "event d"), log);
    }

    @Test
    public void adAttributesReadSizeAndLoadFlag() throws Exception {
        // Only an exact size name maps to an AdSize; an unknown name, a blank one, a set without
        // the attribute and a null set all give null.
        assertEquals(AdSize.BANNER, AdAttributes.parseSize(ad("a:size=\"BANNER\"")));
        assertNull(AdAttributes.parseSize(ad("a:size=\"HUGE\"")));
        assertNull(AdAttributes.parseSize(ad("a:size=\" \"")));
        assertNull(AdAttributes.parseSize(Robolectric.buildAttributeSet().build()));
        assertNull(AdAttributes.parseSize(null));
        // The flag is true only when the attribute reads true; false, absent and a null set all
        // give false.
        assertTrue(AdAttributes.parseLoadAdOnCreate(ad("a:loadAdOnCreate=\"true\"")));
        assertFalse(AdAttributes.parseLoadAdOnCreate(ad("a:loadAdOnCreate=\"false\"")));
        assertFalse(AdAttributes.parseLoadAdOnCreate(Robolectric.buildAttributeSet().build()));
        assertFalse(AdAttributes.parseLoadAdOnCreate(null));
    }

    @Test
    public void deviceDataCountsKeepsAndClears() {
        // For v1 two DOWNLOAD records count 2, and two WATCHPROCESS progress reports also count 2.
        // The percent ends at 80, the later and higher of the two reports.
        DeviceDataHelper.recordAction("v1", ActionType.DOWNLOAD);
        DeviceDataHelper.recordAction("v1", ActionType.DOWNLOAD);
        DeviceDataHelper.recordAction("v3", ActionType.ENABLESOUND);
        DeviceDataHelper.recordProgress("v1", ActionType.WATCHPROCESS, 30);
        DeviceDataHelper.recordProgress("v1", ActionType.WATCHPROCESS, 80);
        // Kept in the stored settings, so the next process still finds them.
        assertTrue(CacheManager.getInstance().getString("um_device_data").contains("ENABLESOUND"));

        // getExitData gives one UMDO per video id that was recorded.
        Map<String, UMDO> data = DeviceDataHelper.getExitData();
        UMDO v1 = data.get("v1");
        assertEquals(2, (int) v1.counts.get(ActionType.DOWNLOAD));
        assertEquals(2, (int) v1.counts.get(ActionType.WATCHPROCESS));
        assertEquals(80, v1.percent);
        assertEquals(1, (int) data.get("v3").counts.get(ActionType.ENABLESOUND));
        // v3 never had progress recorded, so its percent keeps -1.
        assertEquals(-1, data.get("v3").percent);
        // None of these record calls adds anything to the start data.
        assertTrue(DeviceDataHelper.getStartData().isEmpty());
    }
}
