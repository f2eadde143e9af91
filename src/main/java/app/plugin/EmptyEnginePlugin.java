/*
 * Implements a Flutter engine plugin whose attach and detach callbacks do nothing.
 */
package app.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * 空的引擎插件
 *
 */
public class EmptyEnginePlugin implements FlutterPlugin {


    /**
     * Final with an empty body: subclasses cannot add setup here, and the binding is ignored.
     */
    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }

    /**
     * Attach acquires nothing, so there is nothing to release here.
     */
    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }
}
