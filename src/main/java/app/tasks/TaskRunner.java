/*
 * Bundles many small, unrelated jobs into one Runnable. Each constructor stores a fixed kind
 * number and two argument objects, and run() switches on that kind, casts the arguments back and
 * does the job. Several constructors store their arguments in first and second in the reverse
 * order, so each case's casts must match the way its constructor assigned them. The jobs include
 * cancelling a slow future, creating and loading web views, forwarding player and view events to
 * listeners, and queueing packets. Any kind not listed in run(), including 29, goes to the default
 * branch, which hands a packet to a result sink.
 */
package app.tasks;

import actions.ReportSink;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.internal.ads.a2_2;
import com.google.android.gms.internal.ads.b2_2;
import com.google.android.gms.internal.ads.d2_2;
import com.google.android.gms.internal.ads.g0_2;
import com.google.android.gms.internal.ads.h2_2;
import com.google.android.gms.internal.ads.i1_2;
import com.google.android.gms.internal.ads.i2_2;
import com.google.android.gms.internal.ads.k1_2;
import com.google.android.gms.internal.ads.l2_2;
import com.google.android.gms.internal.ads.m0_2;
import com.google.android.gms.internal.ads.n2_2;
import com.google.android.gms.internal.ads.q1_2;
import com.google.android.gms.internal.ads.v0_2;
import com.google.android.gms.internal.ads.v1_2;
import com.google.android.gms.internal.ads.w0_2;
import com.google.android.gms.internal.ads.z1_2;
import com.google.android.gms.internal.ads.z4_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Future;

import org.json.JSONObject;

import adscore.TaskState;
import adscore.ResultCallback;
import adscore.ExecutorWrapper;
import adscore.PendingPacket;
import adscore.RemoteService;
import adscore.ExecutorHolder;
import adscore.SignalSource;
import adscore.ConfigKeys;
import adscore.WebViewBridge;
import adscore.ProtoOutputStream;
import adscore.ProtoMessage;
import adscore.ViewHolder;
import adscore.ProtoBytes;
import adscore.ButtonHandler;
import adscore.JavascriptInterface;
import adscore.ResultHolder;
import adscore.ButtonEvent;
import adscore.ViewContext;
import adscore.ViewRef;
import adscore.VideoListener;
import adscore.ProcessUtil;
import adscore.ServiceHolder;
import adscore.ResultSink;
import adscore.MessageEvent;
import adscore.TimelineSource;
import adscore.MetadataSource;
import adscore.TaskExecutor;
import adscore.ProtoBuilder;
import adscore.LoadHost;
import adscore.LoadOwner;
import adscore.ViewEvent;
import adscore.ConfigHolder;
import adscore.MediaMetadataSource;
import adscore.MediaSink;
import adscore.ActionInfo;
import adscore.WebViewController;
import adscore.HandlerHolder;
import adscore.TimelineOffset;
import adscore.PacketQueue;
import adscore.TaskFactory;
import adscore.HandlerBinding;
import adscore.ErrorReporter;
import adscore.ViewState;
import adscore.ViewSettings;
import adscore.CommandHandler;
import adscore.DelayedTask;
import adscore.IntCallback;
import adscore.ResultRoute;
import adscore.TaskCallback;
import adscore.PrefKey;
import adscore.MetadataEvent;
import adscore.ProtoBuilderHolder;

public final class TaskRunner implements Runnable {
    // Selects which task run() performs; first and second are that task's arguments.
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Kind 0 takes a future to cancel if it is still pending, and an optional runnable to run
     * after the cancel.
     */
    public TaskRunner(Future future, Runnable runnable) {
        kind = 0;
        this.first = future;
        this.second = runnable;
    }

    public TaskRunner(actions.LoadRequest request, TaskExecutor taskExecutor) {
        kind = 1;
        this.first = request;
        this.second = taskExecutor;
    }

    /**
     * Kind 2 puts the context in first and the util in second, the reverse of parameter order, and
     * case 2 casts them that way.
     */
    public TaskRunner(com.google.android.gms.ads.internal.util.g_2 util, Context context) {
        kind = 2;
        second = util;
        first = context;
    }

    public TaskRunner(com.google.android.gms.internal.ads.d_2 videoPlayer, TimelineSource timeline) {
        kind = 3;
        this.first = videoPlayer;
        this.second = timeline;
    }

    public TaskRunner(com.google.android.gms.internal.ads.g_2 stateHolder, IntCallback intCallback) {
        kind = 4;
        this.first = stateHolder;
        this.second = intCallback;
    }

    public TaskRunner(app.bridge.Dispatcher dispatcher, String str) {
        kind = 5;
        this.first = dispatcher;
        this.second = str;
    }

    /**
     * Kind 6 puts the event in first and the dispatcher in second.
     */
    public TaskRunner(app.bridge.Dispatcher dispatcher, MetadataEvent metadataEvent) {
        kind = 6;
        second = dispatcher;
        first = metadataEvent;
    }

    /**
     * Kind 7 puts the exception in first and the host in second.
     */
    public TaskRunner(LoadHost loadHost, IOException exception) {
        kind = 7;
        second = loadHost;
        first = exception;
    }

    public TaskRunner(m0_2 jsContext, String str) {
        kind = 8;
        second = jsContext;
        first = str;
    }

    /**
     * Kinds 8 and 9 both keep the context in second and their other argument in first.
     */
    public TaskRunner(m0_2 jsContext, SignalSource signalSource) {
        kind = 9;
        second = jsContext;
        first = signalSource;
    }

    public TaskRunner(g0_2 adRequest, callbacks.Callback callback) {
        kind = 10;
        this.first = adRequest;
        this.second = callback;
    }

    public TaskRunner(v0_2 jsEngine, String str) {
        kind = 11;
        this.first = jsEngine;
        this.second = str;
    }

    public TaskRunner(w0_2 engineLoader, ResultCallback resultCallback) {
        kind = 12;
        this.first = engineLoader;
        this.second = resultCallback;
    }

    public TaskRunner(ServiceHolder serviceHolder, HandlerHolder handlerHolder) {
        kind = 13;
        this.first = serviceHolder;
        this.second = handlerHolder;
    }

    /**
     * Kind 14 puts the target in first and the service holder in second, unlike kind 13, which
     * keeps the holder in first.
     */
    public TaskRunner(ServiceHolder serviceHolder, remote.RemoteTarget target) {
        kind = 14;
        second = serviceHolder;
        first = target;
    }

    public TaskRunner(q1_2 imageHolder, Bitmap bitmap) {
        kind = 15;
        this.first = imageHolder;
        this.second = bitmap;
    }

    /**
     * Kind 16 puts the player in first and the metadata source in second.
     */
    public TaskRunner(MediaMetadataSource source, MediaPlayer player) {
        kind = 16;
        second = source;
        first = player;
    }

    public TaskRunner(l2_2 videoHost, Map command) {
        kind = 17;
        this.first = videoHost;
        this.second = command;
    }

    public TaskRunner(n2_2 owner, Runnable runnable) {
        kind = 18;
        this.first = owner;
        this.second = runnable;
    }

    public TaskRunner(h2_2 adView, JSONObject json) {
        kind = 19;
        this.first = adView;
        this.second = json;
    }

    public TaskRunner(ButtonHandler buttonHandler, ButtonEvent buttonEvent) {
        kind = 20;
        this.first = buttonHandler;
        this.second = buttonEvent;
    }

    public TaskRunner(ViewState viewState, ViewGroup viewGroup) {
        kind = 21;
        this.first = viewState;
        this.second = viewGroup;
    }

    public TaskRunner(ViewContext viewContext, z1_2 settableFuture) {
        kind = 22;
        this.first = viewContext;
        this.second = settableFuture;
    }

    public TaskRunner(TaskState taskState, h2_2 adView) {
        kind = 23;
        this.first = taskState;
        this.second = adView;
    }

    public TaskRunner(ViewHolder viewHolder, ViewEvent viewEvent) {
        kind = 24;
        this.first = viewHolder;
        this.second = viewEvent;
    }

    public TaskRunner(globals.ComponentRegistry registry, MessageEvent messageEvent) {
        kind = 25;
        this.first = registry;
        this.second = messageEvent;
    }

    public TaskRunner(CommandHandler commandHandler, String command) {
        kind = 26;
        this.first = commandHandler;
        this.second = command;
    }

    /**
     * Kind 27 reads viewRef.webView once, here, so run() destroys the web view the reference held
     * when the task was built.
     */
    public TaskRunner(ViewRef viewRef) {
        kind = 27;
        second = viewRef;
        first = viewRef.webView;
    }

    /**
     * Kind 28 puts the packet in first and the queue in second.
     */
    public TaskRunner(PacketQueue packetQueue, PendingPacket packet) {
        kind = 28;
        second = packetQueue;
        first = packet;
    }

    public TaskRunner(ResultHolder resultHolder, packets.Packet packet) {
        kind = 29;
        this.first = resultHolder;
        this.second = packet;
    }

    @Override
    public final void run() {
        // n starts at 0 and has different uses: a flag in kinds 3 and 21, the value read in kind
        // 4, and the loop index in kind 16.
        int kind = this.kind;
        int defaultState = 1;
        int n = 0;
        switch (kind) {
            case 0:
                Future future = (Future) this.first;
                Runnable runnable = (Runnable) this.second;
                // Only a future that is neither done nor cancelled gets cancelled, with
                // interruption and a logged warning; only in that case does the optional runnable
                // run. A future that has already finished leaves the runnable unrun.
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    billinglog.BillingLogger.logWarning("BillingClient", "Async task is taking too long, cancel it!");
                    if (runnable != null) {
                        runnable.run();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                actions.LoadRequest loadRequest = (actions.LoadRequest) this.first;
                TaskExecutor taskExecutor = (TaskExecutor) this.second;
                Objects.requireNonNull(loadRequest);
                globals.AdsGlobals adsGlobals = globals.AdsGlobals.instance;
                // If the global launch handler accepts the owner, action and extras, it handles
                // the request directly on this thread. Otherwise a LoadAction wrapping the
                // request, with argument 2, goes to the executor.
                if (adsGlobals.launchHandler.canHandle(loadRequest.owner, loadRequest.action, loadRequest.extras)) {
                    adsGlobals.launchHandler.handle(loadRequest.owner, loadRequest.action, loadRequest.extras);
                    return;
                } else {
                    taskExecutor.execute(new actions.LoadAction(loadRequest, 2));
                    return;
                }
            case 2:
                // The whole lookup runs while holding util.d's monitor. That is required for the
                // notifyAll call below, and it means waiters on d only wake after e_4 has been
                // set.
                synchronized (((com.google.android.gms.ads.internal.util.g_2) this.second).d) {
                    com.google.android.gms.ads.internal.util.g_2 util = (com.google.android.gms.ads.internal.util.g_2) this.second;
                    Context context = (Context) this.first;
                    String userAgent;
                    try {
                        userAgent = new WebView(context).getSettings().getUserAgentString();
                    } catch (Throwable t) {
                        // If creating the WebView or reading its settings throws anything, the
                        // value from K() is stored in its place, so e_4 is set and waiters are
                        // woken either way.
                        userAgent = com.google.android.gms.ads.internal.util.g_2.K();
                    }
                    util.e_4 = userAgent;
                    ((com.google.android.gms.ads.internal.util.g_2) this.second).d.notifyAll();
                    break;
                }
            case 3:
                com.google.android.gms.internal.ads.d_2 videoPlayer = (com.google.android.gms.internal.ads.d_2) this.first;
                TimelineSource timeline = (TimelineSource) this.second;
                // F gets the timeline only when y is null; otherwise it gets a new TimelineOffset
                // built with -9223372036854775807L (Long.MIN_VALUE + 1) and 0.
                videoPlayer.F = videoPlayer.y == null ? timeline : new TimelineOffset(-9223372036854775807L, 0L);
                videoPlayer.G = timeline.getDurationUs();
                if (videoPlayer.M == -1L && timeline.getDurationUs() == -9223372036854775807L) {
                    n = 1;
                }
                videoPlayer.H = n != 0;
                videoPlayer.I = 1 == n ? 7 : defaultState;
                videoPlayer.p.f(videoPlayer.G, timeline.isSeekable(), videoPlayer.H);
                // p.f is told the duration, seekability and flag first; l() follows only when C is
                // false.
                if (!videoPlayer.C) {
                    videoPlayer.l();
                    return;
                }
                return;
            case 4:
                com.google.android.gms.internal.ads.g_2 holder = (com.google.android.gms.internal.ads.g_2) this.first;
                IntCallback intCallback = (IntCallback) this.second;
                // The value is read under holder.m's lock, but the callback runs after the lock is
                // released, so the callback never holds m.
                synchronized (holder.m) {
                    n = holder.n;
                }
                intCallback.accept(n);
                return;
            case 5:
                app.bridge.Dispatcher dispatcher = (app.bridge.Dispatcher) this.first;
                String message = (String) this.second;
                // The listener is the object kept in the dispatcher's second field; that field
                // must hold a VideoListener or the cast throws.
                VideoListener videoListener = (VideoListener) dispatcher.second;
                int sdkLevel = ProcessUtil.apiLevel;
                videoListener.onEvent(message);
                return;
            case 6:
                MetadataSource metadataSource = (MetadataSource) ((app.bridge.Dispatcher) this.second).second;
                MetadataEvent metadataEvent = (MetadataEvent) this.first;
                WebViewController bridge = (WebViewBridge) ((d2_2) metadataSource).v.get();
                PrefKey<Boolean> prefKey = ConfigKeys.metadataEventsEnabled;
                // The event is sent only when the metadataEventsEnabled flag is on and both the
                // bridge returned by v.get() and the event are non-null. The map carries the
                // container MIME type, sample MIME type and codecs under the audio keys.
                if (ConfigHolder.instance.values.get(prefKey).booleanValue() && bridge != null && metadataEvent != null) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("audioMime", metadataEvent.containerMimeType);
                    hashMap.put("audioSampleMime", metadataEvent.sampleMimeType);
                    hashMap.put("audioCodec", metadataEvent.codecs);
                    bridge.sendEvent("onMetadataEvent", hashMap);
                    return;
                }
                return;
            case 7:
                LoadOwner loadOwner = ((LoadHost) this.second).owner;
                IOException exception = (IOException) this.first;
                d2_2 playerHost = (d2_2) loadOwner;
                ErrorReporter errorReporter = playerHost.w;
                // With no reporter set, the IOException is dropped. Otherwise r.k chooses between
                // reporting it as "onLoadException" and as "onLoadError".
                if (errorReporter != null) {
                    if (playerHost.r.k) {
                        errorReporter.reportException("onLoadException", exception);
                        return;
                    } else {
                        errorReporter.reportError("onLoadError", exception);
                        return;
                    }
                } else {
                    return;
                }
            case 8:
                break;
            // Kind 8 does no work, and kind 9 only takes and releases the signal source's lock
            // before leaving the switch.
            case 9:
                synchronized (((SignalSource) this.first)) {
                    break;
                }
            case 10:
                g0_2 request = (g0_2) this.first;
                ((callbacks.Callback) this.second).accept(request.g);
                return;
            case 11:
                v0_2 jsEngine = (v0_2) this.first;
                String html = (String) this.second;
                // The HTML string is loaded into the engine's k view as text/html in UTF-8; the
                // .js path of kind 12 uses this kind.
                jsEngine.k.loadData(html, "text/html", "UTF-8");
                return;
            case 12:
                w0_2 loader = (w0_2) this.first;
                ResultCallback callback = (ResultCallback) this.second;
                Objects.requireNonNull(loader);
                v0_2 engine = null;
                // If creating the engine fails, the error is logged, reported under the
                // SdkJavascriptFactory.loadJavascriptEngine tag, and callback.onFailure() is
                // called. engine stays null, so all the wiring below is skipped.
                try {
                    Context context2 = loader.b;
                    ViewSettings settings = loader.d;
                    engine = new v0_2(context2, settings);
                } catch (Throwable th) {
                    logging.Logger.logError("Error creating webview.", th);
                    v1_2 adConfig = globals.AdsGlobals.instance.config;
                    k1_2.d(adConfig.e, adConfig.f).a(th, "SdkJavascriptFactory.loadJavascriptEngine");
                    callback.onFailure();
                }
                // On success, the engine is wired in order: the load listener goes on the
                // JavaScript interface, then the /jsLoaded and /requestReload handlers are
                // registered. All of this happens before any content load is queued.
                if (engine != null) {
                    i1_2 loadListener = new i1_2(loader, callback, engine);
                    JavascriptInterface jsInterface = engine.k.a1();
                    ServiceHolder serviceHolder = new ServiceHolder(loadListener);
                    ((i2_2) jsInterface).r = serviceHolder;
                    TaskCallback loadedCallback = new TaskCallback(loader, callback, engine);
                    engine.k.F0("/jsLoaded", new HandlerBinding(engine, loadedCallback));
                    // The reload callback must refer to itself, so it is built around a
                    // ValueHolder and then stored into that holder's value field.
                    refs.ValueHolder reloadHolder = new refs.ValueHolder(8);
                    TaskCallback reloadCallback = new TaskCallback(loader, engine, reloadHolder);
                    reloadHolder.value = reloadCallback;
                    engine.k.F0("/requestReload", new HandlerBinding(engine, reloadCallback));
                    // loader.c decides how content loads. A value ending in .js is wrapped in a
                    // minimal page with a script tag, so app.js becomes <script src="app.js"> and
                    // is loaded through a kind 11 TaskRunner. A value starting with <html> goes to
                    // LoadTask, and anything else goes to TaskFactory with argument 1.
                    if (loader.c.endsWith(".js")) {
                        TaskRunner loadTask = new TaskRunner(engine, String.format("<!DOCTYPE html><html><head><script src=\"%s\"></script></head><body></body></html>", new Object[]{loader.c}));
                        v0_2.a(loadTask);
                    } else if (loader.c.startsWith("<html>")) {
                        v0_2.a(new loading.LoadTask(engine, loader.c));
                    } else {
                        v0_2.a(new TaskFactory(engine, loader.c, 1));
                    }
                    // Gives the engine one minute to load before the delayed task runs.
                    DelayedTask timeoutTask = new DelayedTask(loader, callback, engine, 1);
                    // The timeout is posted on the shared handler g_2.i after the load has been
                    // queued, whichever of the three paths was taken.
                    com.google.android.gms.ads.internal.util.g_2.i.postDelayed(timeoutTask, 60000L);
                    return;
                }
                return;
            case 13:
                HandlerHolder handlerHolder = (HandlerHolder) this.second;
                // The /result route is added before start(), so it is already registered when the
                // holder starts.
                handlerHolder.addHandler("/result", ResultRoute.resultHandler);
                handlerHolder.start();
                break;
            case 14:
                // The target is wrapped and submitted to the service held by the ServiceHolder. A
                // RemoteException from that call is logged as a warning and not rethrown, so the
                // task ends normally.
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    ((RemoteService) ((ServiceHolder) this.second).service).submit(wrapping.ObjectWrapping.wrap((remote.RemoteTarget) this.first));
                } catch (RemoteException e) {
                    logging.Logger.logWarning("#007 Could not call remote method.", e);
                }
                return;
            case 15:
                q1_2 imageHolder = (q1_2) this.first;
                Bitmap bitmap = (Bitmap) this.second;
                Objects.requireNonNull(imageHolder);
                ProtoBytes emptyBytes = ProtoBytes.EMPTY;
                ProtoOutputStream output = new ProtoOutputStream(128);
                // The bitmap is compressed to PNG before h's lock is taken, so the lock covers
                // only the builder updates. PNG is lossless, so Android ignores the quality value
                // of 0.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, output);
                synchronized (imageHolder.h) {
                    ProtoBuilderHolder parentBuilder = imageHolder.a;
                    ProtoBuilderHolder imageBuilder = ProtoMessage.newBuilder();
                    ProtoBytes imageBytes = output.toBytes();
                    // Each change to a builder is preceded by the same check: if the builder is
                    // marked built, copyOnWrite() runs and the flag is cleared, so the setter
                    // works on a fresh copy rather than the instance build() already returned.
                    if (imageBuilder.isBuilt) {
                        imageBuilder.copyOnWrite();
                        imageBuilder.isBuilt = false;
                    }
                    ProtoMessage.setData((ProtoMessage) imageBuilder.instance, imageBytes);
                    if (imageBuilder.isBuilt) {
                        imageBuilder.copyOnWrite();
                        imageBuilder.isBuilt = false;
                    }
                    ProtoMessage.setFormat((ProtoMessage) imageBuilder.instance);
                    if (imageBuilder.isBuilt) {
                        imageBuilder.copyOnWrite();
                        imageBuilder.isBuilt = false;
                    }
                    ProtoMessage.setType((ProtoMessage) imageBuilder.instance);
                    // The finished image message is added to the parent builder from imageHolder.a
                    // while h is still held, so concurrent image tasks add their messages one at a
                    // time.
                    ProtoMessage protoMessage = (ProtoMessage) imageBuilder.build();
                    if (parentBuilder.isBuilt) {
                        parentBuilder.copyOnWrite();
                        parentBuilder.isBuilt = false;
                    }
                    ProtoBuilder.addImage((ProtoBuilder) parentBuilder.instance, protoMessage);
                }
                return;
            case 16:
                MediaMetadataSource source = (MediaMetadataSource) this.second;
                MediaPlayer mediaPlayer = (MediaPlayer) this.first;
                Map<Integer, String> codeNames = MediaMetadataSource.codeNames;
                PrefKey<Boolean> enabledKey = ConfigKeys.metadataEventsEnabled;
                // Track metadata is collected only when the metadataEventsEnabled flag is on and
                // both the listener and the player are non-null.
                if (ConfigHolder.instance.values.get(enabledKey).booleanValue() && source.eventListener != null && mediaPlayer != null) {
                    MediaPlayer.TrackInfo[] trackInfo = mediaPlayer.getTrackInfo();
                    if (trackInfo != null) {
                        HashMap trackMap = new HashMap();
                        int length = trackInfo.length;
                        // The loop reuses n as its index, starting from the 0 it was given above.
                        // Null entries are skipped.
                        for (; n < length; n++) {
                            MediaPlayer.TrackInfo info = trackInfo[n];
                            if (info != null) {
                                int trackType = info.getTrackType();
                                String codec;
                                String codecKey;
                                // Track type 1 is MediaPlayer's video type and 2 its audio type;
                                // tracks of any other type are skipped. Keys from a later track of
                                // the same type overwrite an earlier track's values in the map.
                                if (trackType != 1) {
                                    if (trackType != 2) {
                                        continue;
                                    }
                                    MediaFormat format = info.getFormat();
                                    if (format == null) {
                                        continue;
                                    }
                                    if (format.containsKey("mime")) {
                                        trackMap.put("audioMime", format.getString("mime"));
                                    }
                                    // The codecs-string key is read only on API level 30 and
                                    // above. An audio track below that level contributes only its
                                    // MIME type.
                                    if (Build.VERSION.SDK_INT < 30 || !format.containsKey("codecs-string")) {
                                        continue;
                                    }
                                    codec = format.getString("codecs-string");
                                    codecKey = "audioCodec";
                                } else {
                                    MediaFormat format = info.getFormat();
                                    if (format == null) {
                                        continue;
                                    }
                                    if (format.containsKey("frame-rate")) {
                                        try {
                                            trackMap.put("frameRate", String.valueOf(format.getFloat("frame-rate")));
                                        } catch (ClassCastException e) {
                                            trackMap.put("frameRate", String.valueOf(format.getInteger("frame-rate")));
                                        }
                                    }
                                    if (format.containsKey("bitrate")) {
                                        // The bitrate is also saved into source.bitrate as it is
                                        // written to the map.
                                        trackMap.put("bitRate",
                                                String.valueOf(source.bitrate = Integer.valueOf(format.getInteger("bitrate"))));
                                    }
                                    if (format.containsKey("width") && format.containsKey("height")) {
                                        int width = format.getInteger("width");
                                        int height = format.getInteger("height");
                                        // The resolution is written as width x height, for example
                                        // 1920 and 1080 give "1920x1080".
                                        trackMap.put("resolution",
                                                new StringBuilder(23).append(width).append("x").append(height).toString());
                                    }
                                    if (format.containsKey("mime")) {
                                        trackMap.put("videoMime", format.getString("mime"));
                                    }
                                    if (Build.VERSION.SDK_INT < 30 || !format.containsKey("codecs-string")) {
                                        continue;
                                    }
                                    codec = format.getString("codecs-string");
                                    codecKey = "videoCodec";
                                }
                                // Only tracks that reach this line add a codec, under the key
                                // chosen by their branch, audioCodec or videoCodec.
                                trackMap.put(codecKey, codec);
                            }
                        }
                        // No event is sent when no track added a value.
                        if (!trackMap.isEmpty()) {
                            source.eventListener.sendEvent("onMetadataEvent", trackMap);
                        }
                    }
                }
                // The player callback's e() runs even when the metadata flag is off or no event
                // was sent.
                a2_2 playerCallback = ((MediaMetadataSource) this.second).playerCallback;
                if (playerCallback != null) {
                    ((b2_2) playerCallback).e();
                }
                return;
            case 17:
                l2_2 videoCommandHost = (l2_2) this.first;
                Map commandMap = (Map) this.second;
                // The command map is forwarded unchanged under the "pubVideoCmd" name.
                videoCommandHost.k.v("pubVideoCmd", commandMap);
                return;
            case 18:
                n2_2 owner = (n2_2) this.first;
                Runnable task = (Runnable) this.second;
                // The global executor must be an ExecutorWrapper, or the cast below throws. The
                // LoadTask runs on that wrapper's delegate.
                TaskExecutor executor = ExecutorHolder.executor;
                loading.LoadTask loadTask2 = new loading.LoadTask(owner, task);
                ((ExecutorWrapper) executor).delegate.execute(loadTask2);
                return;
            case 19:
                ((h2_2) this.first).z("AFMA_updateActiveView", (JSONObject) this.second);
                return;
            case 20:
                ((ButtonHandler) this.first).handle((ButtonEvent) this.second);
                return;
            case 21:
                ViewState viewState = (ViewState) this.first;
                // n becomes the true flag for every report below only when a view group was
                // supplied.
                if ((ViewGroup) this.second != null) {
                    n = 1;
                }
                // No report is made when the source has no content. Types 1 and 2 report their
                // type number as the value. Type 6 reports "2" and then "1", so a type 6 source
                // with a view group produces report(name, "2", true) and then report(name, "1",
                // true). Any other type reports nothing.
                if (viewState.source.getContent() != null) {
                    ReportSink reportSink;
                    String reportValue;
                    String reportName;
                    if (viewState.source.getType() != 2 && viewState.source.getType() != 1) {
                        if (viewState.source.getType() != 6) {
                            return;
                        }
                        viewState.reportSink.report(viewState.settings.name, "2", n != 0);
                        reportSink = viewState.reportSink;
                        reportName = viewState.settings.name;
                        reportValue = "1";
                    } else {
                        reportSink = viewState.reportSink;
                        reportName = viewState.settings.name;
                        reportValue = String.valueOf(viewState.source.getType());
                    }
                    reportSink.report(reportName, reportValue, n != 0);
                }
                return;
            case 22:
                z1_2 settableFuture = (z1_2) this.second;
                String storedValue = ((com.google.android.gms.ads.internal.util.f_2) globals.AdsGlobals.instance.config.f()).n().e;
                // The future is completed with the string read through config.f().n().e when that
                // string is non-empty. Otherwise, including when it is null, the future fails with
                // a plain Exception.
                if (!TextUtils.isEmpty(storedValue)) {
                    settableFuture.a(storedValue);
                } else {
                    settableFuture.d(new Exception());
                }
                return;
            case 23:
                TaskState taskState = (TaskState) this.first;
                h2_2 adView = (h2_2) this.second;
                Objects.requireNonNull(taskState);
                // R() runs before the video host is looked up. The action info reaches the host
                // only when both the info and the host are non-null.
                adView.R();
                l2_2 videoHost = adView.f();
                ActionInfo actionInfo = taskState.params.actionInfo;
                if (actionInfo != null && videoHost != null) {
                    videoHost.u4(actionInfo);
                }
                return;
            case 24:
                ViewHolder viewHolder = (ViewHolder) this.first;
                ViewEvent viewEvent = (ViewEvent) this.second;
                ((z4_2) viewHolder.delegate).d.G(viewEvent);
                return;
            case 25:
                globals.ComponentRegistry registry = (globals.ComponentRegistry) this.first;
                MessageEvent messageEvent = (MessageEvent) this.second;
                ((MediaSink) registry.mediaSink).target.deliver(messageEvent);
                return;
            case 26:
                CommandHandler commandHandler = (CommandHandler) this.first;
                String command = (String) this.second;
                // The command string is sent as-is through the handler's client.
                commandHandler.client.send(command);
                return;
            case 27:
                ((WebView) this.first).destroy();
                return;
            case 28:
                try {
                    ((PacketQueue) this.second).queue.put((PendingPacket) this.first);
                } catch (InterruptedException e2) {
                    Thread.currentThread().interrupt();
                }
                return;
            default:
                ResultHolder resultHolder = (ResultHolder) this.first;
                packets.Packet packet = (packets.Packet) this.second;
                // This branch serves kind 29 and any other value not listed above. The holder's
                // sink must be a ResultSink, and it gets the packet directly.
                ResultSink sink = (ResultSink) resultHolder.sink;
                int sdkLevel2 = ProcessUtil.apiLevel;
                sink.onResult(packet);
                return;
        }
    }
}
