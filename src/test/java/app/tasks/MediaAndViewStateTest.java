/*
 * Tests TaskHandler's other kinds of work: listener dispatch, stats updates, cue handling and a
 * view-class predicate. The constructor's arguments choose the behaviour: an integer kind plus a
 * payload, or a kind plus a target. It also checks that PictureMetadata parses a length-prefixed
 * binary block and fills a MetadataBuilder. Last, it sends nested saved-state objects through a
 * Parcel and checks that the shared EMPTY_STATE comes back as the same instance.
 */
package app.tasks;

import static org.junit.Assert.*;

import analytics.StatsBuilder;
import android.content.Context;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import collect.ListBuilder;
import cues.CueGroup;
import encoding.CueEncoder;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import loading.LoadData;
import media.*;
import media.metadata.PictureMetadata;
import mediautil.ByteReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import player.*;
import subtitles.*;
import view.state.SavedState;
import views.ChildSavedState;
import views.ViewSavedState;
import widgets.WidgetSavedState;

@RunWith(RobolectricTestRunner.class)
public class MediaAndViewStateTest {
    @Test
    public void executeTellsListenersAndStats() {
        List names = new ArrayList();
        List values = new ArrayList();
        // The proxy records the method name and first argument of each callback. List.add returns
        // true, so the && always runs both adds.
        PlayerListener listener = (PlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {PlayerListener.class}, (proxy, method, args) -> names.add(method.getName()) && values.add(args[0]));
        PlayerImpl player = new PlayerImpl();
        player.playbackInfo = new PlaybackInfo(new PlaybackSettings());
        Object[] payloads = {new PlaybackSettings(), new DeviceInfo(), new CueGroup(), player, new PlayerMetadata(), List.of("cue")};
        // Kinds 17 to 22 map in order onto the six callbacks expected at 169. Each gets its
        // payload from the same index.
        for (int kind = 17; kind <= 22; kind++) {
            new TaskHandler(null, payloads[kind - 17], kind).execute(listener);
        }
        // For kind 20 the payload is the player, but the listener receives
        // player.playbackInfo.playbackSettings. The expected list is patched to match.
        payloads[3] = player.playbackInfo.playbackSettings;
        assertEquals(List.of("onPlaybackSettingsChanged", "onDeviceInfoChanged", "onCueGroupChanged", "onPlaybackSettingsChanged", "onPlayerMetadataChanged", "onCueListChanged"), names);
        assertEquals(List.of(payloads), values);

        StatsBuilder stats = new StatsBuilder();
        TrackFormat format = new TrackFormat();
        new TaskHandler(null, format, 27).execute(stats);
        FrameCounters counters = new FrameCounters();
        counters.droppedFrames = 2;
        counters.renderedFrames = 30;
        stats.droppedFrames = 1;
        // Kind 28 adds the dropped frames (1 + 2 = 3) but sets rendered frames to 30, as the
        // assertions at 184 and 185 show.
        new TaskHandler(null, counters, 28).execute(stats);
        TrackFormat loadFormat = new TrackFormat();
        // This five-argument form with LoadData is a separate path. It records the load's format
        // as loadFormat, apart from the format set by kind 27.
        new TaskHandler(null, null, new LoadData(loadFormat), null, false).execute(stats);
        assertSame(format, stats.format);
        assertSame(loadFormat, stats.loadFormat);
        assertEquals(3, stats.droppedFrames);
        assertEquals(30, stats.renderedFrames);
    }

    @Test
    public void acceptEncodesOrCollectsCues() {
        List written = new ArrayList();
        SubtitleExtractor extractor = new SubtitleExtractor(written::add);
        TimedCues early = new TimedCues(List.of("Hola"), 0L, 1000L);
        TimedCues late = new TimedCues(List.of("a", "ñ"), 2000L, 1000L);
        // With no seek set, the cue at 0 is both kept in samples and passed to the writer.
        new TaskHandler(8, extractor).accept(early);
        extractor.seekTimeUs = 1500L;
        // After seeking to 1500, the same cue at 0 is still added to samples but not written.
        // Written therefore ends up holding samples 0 and 2.
        new TaskHandler(8, extractor).accept(early);
        new TaskHandler(8, extractor).accept(late);
        assertEquals(3, extractor.samples.size());
        assertEquals(List.of(extractor.samples.get(0), extractor.samples.get(2)), written);
        EncodedSample sample = (EncodedSample) extractor.samples.get(2);
        assertEquals(2000L, sample.timeUs);
        // Sample data is CueEncoder's encoding of the duration and the cue texts, timestamped with
        // the cue's start.
        assertArrayEquals(CueEncoder.encode(1000L, List.of("a", "ñ")), sample.data);

        ListBuilder list = new ListBuilder();
        // Kind 0 with a ListBuilder only appends the cue unchanged.
        new TaskHandler(0, list).accept(late);
        assertEquals(List.of(late), list);
    }

    @Test
    public void matchesViewsOfTheGivenClasses() {
        Context context = RuntimeEnvironment.getApplication();
        TaskHandler predicate = new TaskHandler(0, new Class[] {TextView.class});
        // Button is a TextView subclass, so it matches, while a plain View does not.
        assertTrue(predicate.matches(new Button(context)));
        assertFalse(predicate.matches(new View(context)));
    }

    @Test
    public void pictureMetadataReadsItsBlock() {
        byte[] mime = "IMAGE/PNG".getBytes();
        byte[] description = "portada ñ".getBytes(StandardCharsets.UTF_8);
        byte[] picture = {1, 2, 3};
        // The 32 bytes are the eight 4-byte integers written below, plus the three variable-length
        // fields.
        ByteBuffer block = ByteBuffer.allocate(32 + mime.length + description.length + picture.length);
        block.putInt(3).putInt(mime.length).put(mime).putInt(description.length).put(description);
        // Order after the description: width, height, depth, colours, picture length, picture
        // bytes.
        block.putInt(640).putInt(480).putInt(24).putInt(0).putInt(picture.length).put(picture);
        PictureMetadata metadata = PictureMetadata.read(new ByteReader(block.array()));
        // The MIME type is written as "IMAGE/PNG" and expected back lower-cased.
        assertEquals(new PictureMetadata(3, "image/png", "portada ñ", 640, 480, 24, 0, picture), metadata);
        // Two separate reads hash alike, so hashCode must use the picture's contents, not the
        // array's identity.
        assertEquals(metadata.hashCode(), PictureMetadata.read(new ByteReader(block.array())).hashCode());

        MetadataBuilder builder = new MetadataBuilder();
        metadata.populate(builder);
        assertArrayEquals(picture, builder.artworkData);
        // populate copies the picture bytes and the picture type (3) into the builder's artwork
        // fields.
        assertEquals(3, builder.artworkDataType);
    }

    @Test
    public void savedStatesCrossAParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new ChildSavedState(new ViewSavedState(new WidgetSavedState(SavedState.EMPTY_STATE))), 0);
        parcel.writeParcelable(SavedState.EMPTY_STATE, 0);
        parcel.setDataPosition(0);
        ChildSavedState child = parcel.readParcelable(getClass().getClassLoader());
        ViewSavedState view = (ViewSavedState) child.superState;
        WidgetSavedState widget = (WidgetSavedState) view.superState;
        assertSame(SavedState.EMPTY_STATE, widget.superState);
        assertSame(SavedState.EMPTY_STATE, parcel.readParcelable(getClass().getClassLoader()));
        parcel.recycle();
        // A null super state is rejected. Empty nesting ends at EMPTY_STATE, as the chain above
        // does.
        assertThrows(IllegalArgumentException.class, () -> new WidgetSavedState(null));
    }
}
