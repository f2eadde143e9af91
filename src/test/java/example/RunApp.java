package example;

import app.plugin.EmptyEnginePlugin;

import channel.MethodCall;

import com.example.navalgo.MainActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import plugin.ChannelReply;

// Starts the app and plays the Flutter engine and its Dart side: mvn -q test -Dtest=RunApp -Durl=URL [-DfileName=NAME]
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        // setup() takes the activity through its lifecycle, so channelHandler is ready.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterPlugin plugin = new EmptyEnginePlugin();
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding();
        // The plugin stays attached for the whole download and is detached only after polling
        // ends.
        plugin.onAttachedToEngine(binding);
        Map arguments = new HashMap();
        // Missing system properties give null. The handler decides what to do with a null url or
        // fileName.
        arguments.put("url", System.getProperty("url"));
        arguments.put("fileName", System.getProperty("fileName"));
        arguments.put("title", "NavalGO");
        ChannelReply reply = new ChannelReply();
        activity.channelHandler.onMethodCall(new MethodCall("downloadApk", arguments), reply);
        System.out.println("reply: " + reply.result + " " + reply.errorCode);
        // Unlike MainActivityTest's helper, this wait has no time limit.
        while ("queued".equals(activity.downloadStatus) || "downloading".equals(activity.downloadStatus)) {
            Thread.sleep(100);
        }
        ShadowLog.getLogsForTag("NavalGO").forEach(item -> System.out.println("status " + item.msg));
        File file = new File(activity.downloadMessage);
        // The byte count is printed only on completed, when downloadMessage is the saved file's
        // path.
        System.out.println("last message: " + file + ("completed".equals(activity.downloadStatus) ? " (" + file.length() + " bytes)" : ""));
        plugin.onDetachedFromEngine(binding);
    }
}
