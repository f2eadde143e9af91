// Stand-in for the Flutter engine's plugin interface: the engine is a host that no registry here serves.
package io.flutter.embedding.engine.plugins;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    /**
     * Empty here. Flutter's binding carries the context and binary messenger.
     */
    class FlutterPluginBinding {
    }
}
