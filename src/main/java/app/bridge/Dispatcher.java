/*
 * Packs many small, unrelated callbacks into one class. The int type, fixed by whichever
 * constructor ran, decides how the two untyped slots first and second are read. Each interface
 * method casts first and second to the types its matching constructor stored, so calling it on an
 * instance built by another constructor throws ClassCastException or reads the wrong values. Only
 * the int constructor allocates buffers: type 4 collects Base64 text that toString drains once,
 * and most other codes get a reusable DataOutputStream that serialize fills per event. Methods
 * that post to a Handler run their work later on that handler's thread, not inline.
 */
package app.bridge;

import collect.ResultCollector;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Base64OutputStream;
import android.util.SparseArray;

import com.google.ads.mediation.customevent.CustomEventAdapter;
import com.google.android.gms.internal.ads.d2_2;
import com.google.android.gms.internal.ads.f2_2;
import com.google.android.gms.internal.ads.g2_2;
import com.google.android.gms.internal.ads.h2_2;
import com.google.android.gms.internal.ads.k0_2;
import com.google.android.gms.internal.ads.k9_2;
import com.google.android.gms.internal.ads.o0_2;
import com.google.android.gms.internal.ads.w8_2;

import util.Keys;
import util.SessionStates;

import sessions.Session;
import sessions.SessionCall;
import sessions.SessionManager;

import channel.Channel;

import cancel.CancellationToken;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import tasks.PostedEvent;
import tasks.QueuedTask;

import org.json.JSONException;
import org.json.JSONObject;

import adcore.AdExecutors;
import adcore.AdFlags;
import adcore.AdPayload;
import adcore.AdRequestMeta;
import adcore.AdResult;
import adcore.AdapterCallback;
import adcore.AdapterHandle;
import adcore.AnalyticsCallback;
import adcore.AsyncValue;
import adcore.AudioListener;
import adcore.BackgroundWorker;
import adcore.ByteArrayStream;
import adcore.DataReader;
import adcore.DataReaderFactory;
import adcore.DataStream;
import adcore.DecoderInitTask;
import adcore.DecoderStats;
import adcore.EventFlags;
import adcore.EventRelay;
import adcore.EventSink;
import adcore.EventTarget;
import adcore.EventTiming;
import adcore.FirstFrameTask;
import adcore.FutureHandler;
import adcore.IterationListener;
import adcore.LatencyLogger;
import adcore.MonitoredReader;
import adcore.PlayerReaderListener;
import adcore.PlayerState;
import adcore.PrefixedStream;
import adcore.PreloadReaderListener;
import adcore.RemoteService;
import adcore.ResponseContext;
import adcore.ResultSink;
import adcore.ResultSource;
import adcore.ServiceAction;
import adcore.SignalSource;
import adcore.StreamProvider;
import adcore.TaskScheduler;
import adcore.VideoListener;
import adcore.ViewAction;

import core.AdRuntime;

import log.Logger;

import wrap.ObjectHolder;

import adapi.AdFailure;

import metadata.TimedEvent;

import customevent.CustomEventCallback;

/**
 * Multi-purpose holder: {@link #type} selects the behaviour, while {@link #first}
 * and {@link #second} hold the arguments passed to the matching constructor.
 */
public class Dispatcher implements DispatchHandler, com.google.android.gms.ads.mediation.b_2, ServiceAction, StreamProvider,
        DataReaderFactory, FutureHandler, ViewAction, IterationListener, SessionCall {

    /**
     * Fixed per constructor, and notifyProgress, accept, createReader and toString branch on it;
     * the ResultSink and ResultSource constructors both use 20, so for them only the null slot
     * tells the two apart.
     */
    public final int type;
    public Object first;
    public Object second;

    public Dispatcher(int type) {
        this.type = type;
        // Type 4 gets a Base64 encoder over a 4096-byte buffer, type 22 leaves both slots null,
        // and every other code passed here gets a 512-byte buffer behind a DataOutputStream for
        // serialize.
        if (type == 4) {
            this.first = new ByteArrayOutputStream(4096);
            this.second = new Base64OutputStream((ByteArrayOutputStream) this.first, 10);
        } else if (type != 22) {
            this.first = new ByteArrayOutputStream(512);
            this.second = new DataOutputStream((ByteArrayOutputStream) this.first);
        }
    }

    public Dispatcher(CustomEventAdapter customEventAdapter, CustomEventCallback callback) {
        this.type = 0;
        this.first = customEventAdapter;
        this.second = callback;
    }

    public Dispatcher(String campaignId, AdPayload adMarkup) {
        this.type = 15;
        this.first = campaignId;
        this.second = adMarkup;
    }

    /**
     * Works only when first is a Map, such as the BackgroundWorker constructor's
     * ConcurrentHashMap, which throws on a null key or value; returning this lets calls be
     * chained.
     */
    public Dispatcher putParam(String key, String value) {
        ((Map<String, String>) first).put(key, value);
        return this;
    }

    /**
     * Stores the meta's queryInfo under the fixed key gqi, replacing any value put there earlier.
     */
    public Dispatcher putGqi(AdRequestMeta gqi) {
        ((Map) first).put("gqi", gqi.queryInfo);
        return this;
    }

    @Override
    public void invoke(Object action, EventFlags stateFlow) {
        k9_2 collector = (k9_2) first;
        PlayerState player = (PlayerState) second;
        AnalyticsCallback transaction = (AnalyticsCallback) action;
        SparseArray<EventTiming> connections = collector.n;
        // Copies, in the order of stateFlow's flags, the timing entry that collector.n holds for
        // each flagged id; an id with no entry makes requireNonNull throw NullPointerException.
        SparseArray<EventTiming> transactions = new SparseArray<>(stateFlow.size());
        for (int i = 0; i < stateFlow.size(); i++) {
            w8_2.h(i, stateFlow.flags.size());
            int id = stateFlow.flags.keyAt(i);
            EventTiming connection = connections.get(id);
            Objects.requireNonNull(connection);
            transactions.append(id, connection);
        }
    }

    @Override
    public void h(AdFailure error) {
        // A RemoteException from the callback is logged and swallowed, so the caller never sees
        // it.
        try {
            ((AdapterCallback) first).reportFailure(error.details());
        } catch (RemoteException e) {
            Logger.error("", e);
        }
    }

    public void postAction(DecoderStats action) {
        ((Handler) first).post(new PostedEvent(this, action));
    }

    public void dispatchError(String message) {
        try {
            // If second is null, JSONObject.put removes the action key, so the event goes out
            // without it; a null first skips delivery after the JSON has been built.
            JSONObject json = new JSONObject()
                    .put("message", message)
                    .put("action", (String) second);
            EventSink adView = (h2_2) first;
            if (adView != null) {
                adView.G("onError", json);
            }
        } catch (JSONException e) {
            Logger.error("Error occurred while dispatching error event.", e);
        }
    }


    public void notifyProgress(String s, long timestamp, long duration) {
        // Type 2 can hold a null handler, because its constructor keeps one only when a listener
        // is given, so it checks before posting; the default branch assumes a handler and throws
        // NullPointerException without one.
        switch (type) {
            case 2: {
                Handler handler = (Handler) first;
                if (handler != null) {
                    handler.post(new DecoderInitTask(this, s, timestamp, duration));
                }
            }
            break;
            default: {
                ((Handler) first).post(new PostedEvent(this, s));
            }
        }
    }

    public void postWithTimestamp(Object o) {
        if ((Handler) this.first != null) {
            // The time is read when the task is posted, not when the handler thread runs it, so
            // the task gets the moment of the event; with no handler nothing is posted.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            ((Handler) this.first).post(new FirstFrameTask(this, o, elapsedRealtime));
        }
    }

    public void dispatchSizeChanged(int x, int y, int width, int height) {
        try {
            JSONObject json = new JSONObject()
                    .put("x", x)
                    .put("y", y)
                    .put("width", width)
                    .put("height", height);
            // Unlike dispatchError, this and the other JSON dispatch methods assume first is set
            // and throw NullPointerException when it is null.
            h2_2 adWebView = (h2_2) first;
            adWebView.G("onSizeChanged", json);
        } catch (JSONException e) {
            Logger.error("Error occurred while dispatching size change.", e);
        }
    }

    public void dispatchStateChanged(String state) {
        try {
            JSONObject json = new JSONObject().put("state", state);
            h2_2 adView = (h2_2) first;
            adView.G("onStateChanged", json);
        } catch (JSONException e) {
            Logger.error("Error occurred while dispatching state change.", e);
        }
    }

    @Override
    public void accept(Object o) {
        // Type 15 forwards the campaign id and markup; any other type casts the slots as AdResult
        // and AdRequestMeta, which matches only the type 16 constructor.
        switch (type) {
            case 15:
                ((h2_2) o).F0((String) first, (AdPayload) second);
                return;
            default:
                ((h2_2) o).H0((AdResult) first, (AdRequestMeta) second);
                return;
        }
    }

    public void runTask() {
        ((BackgroundWorker) second).executor.execute(new QueuedTask(this, null));
    }

    @Override
    public void onFailure(Throwable throwable) {
    }

    public void dispatchScreenInfo(int screenWidth, int screenHeight, int maxSizeWidth, int maxSizeHeight, float density, int rotation) {
        try {
            // density widens to double, and JSONObject rejects NaN or infinite doubles with a
            // JSONException, which is logged and leaves the listener unnotified.
            JSONObject json = new JSONObject().put("width", screenWidth).put("height", screenHeight).put("maxSizeWidth", maxSizeWidth)
                    .put("maxSizeHeight", maxSizeHeight).put("density", density).put("rotation", rotation);
            h2_2 adView = (h2_2) first;
            adView.G("onScreenInfoChanged", json);
        } catch (JSONException e) {
            Logger.error("Error occurred while obtaining screen information.", e);
        }
    }

    @Override
    public String toString() {
        String s = "";
        // For type 4, closing the Base64 stream first flushes its last partial group into the byte
        // buffer, and only then is the buffer read as text; the finally clears both slots, so the
        // encoded result can be taken only once.
        switch (type) {
            case 4: {
                try {
                    Base64OutputStream base64OutputStream = (Base64OutputStream) this.second;
                    base64OutputStream.close();
                } catch (IOException e) {
                    Logger.error("HashManager: Unable to convert to Base64.", e);
                }

                String c;
                try {
                    ((ByteArrayOutputStream) this.first).close();
                    c = ((ByteArrayOutputStream) this.first).toString();
                } catch (IOException e) {
                    Logger.error("HashManager: Unable to convert to Base64.", e);
                    c = s;
                } finally {
                    this.first = null;
                    this.second = null;
                }
                return c;
            }
            default:
                return super.toString();
        }
    }

    public AsyncValue combine(Object obj) {
        // Every source in first is fetched before any result is awaited, and the TIMING flag is
        // read again for each source, with the start time taken after fetch has returned.
        ArrayList arrayList = new ArrayList(((Set) first).size());
        Iterator iterator = ((Set) first).iterator();
        while (iterator.hasNext()) {
            SignalSource source = (SignalSource) iterator.next();
            AsyncValue result = source.fetch();
            if (((Boolean) AdFlags.TIMING.get()).booleanValue()) {
                long startTime = AdRuntime.instance.clock.currentTimeMillis();
                result.addListener(new LatencyLogger(source, startTime), AdExecutors.DEFAULT);
            }
            arrayList.add(result);
        }
        // The list of pending values goes to k0_2.t, and a ResultCollector over the same list and
        // obj is chained on the executor in second, as set by the type 19 constructor.
        return k0_2.t(arrayList).d(new ResultCollector(arrayList, obj), (Executor) second);
    }

    public byte[] serialize(TimedEvent event) {
        ((ByteArrayOutputStream) this.first).reset();
        try {
            DataOutputStream dataOutputStream = (DataOutputStream) second;
            dataOutputStream.writeBytes(event.scheme);
            ((DataOutputStream) second).writeByte(0);
            String str = event.value;

            if (str == null) {
                str = "";
            }

            ((DataOutputStream) second).writeBytes(str);
            ((DataOutputStream) second).writeByte(0);
            ((DataOutputStream) second).writeLong(event.duration);
            ((DataOutputStream) second).writeLong(event.id);
            ((DataOutputStream) second).write(event.data);
            ((DataOutputStream) second).flush();
            return ((ByteArrayOutputStream) first).toByteArray();

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onService(RemoteService service) {
        Context context = (Context) this.first;
        // The service receives the context wrapped in an ObjectHolder, the string from second and
        // the context's own package name.
        service.initialize(new ObjectHolder<>(context), (String) second, context.getPackageName());
    }

    @Override
    public Object call() {
        SessionManager manager = (SessionManager) first;
        Bundle bundle = (Bundle) second;
        Objects.requireNonNull(manager);
        // getInt gives 0 for a missing key, so a bundle without session_id, or with an id the
        // manager does not hold, yields true. A known session with status 6 yields false, and any
        // other status yields the negation of SessionStates.check(current, requested), with the
        // requested status read under a key built from the bundle's name.
        int sessionId = bundle.getInt("session_id");
        if (sessionId != 0) {
            if (manager.sessions.containsKey(sessionId)) {
                Session session;
                if ((session = (Session) manager.sessions.get(sessionId)).state.status
                        != 6) {
                    int status = bundle.getInt(Keys.format("status", SessionManager.nameOf(bundle)));
                    return !SessionStates.check(session.state.status, status);
                }

                return false;
            }
        }

        return true;
    }

    @Override
    public DataStream createStream() {
        StreamProvider provider = (StreamProvider) first;
        byte[] body = (byte[]) second;
        int ignored = d2_2.G;
        DataStream stream;
        ByteArrayStream prefix;

            // Each call asks the provider for a fresh stream and pairs it with a new byte-array
            // stream over body and its length in a PrefixedStream.
            stream = provider.createStream();
            prefix = new ByteArrayStream(body);
        return new PrefixedStream(prefix, body.length, stream);

    }

    @Override
    public DataReader createReader() {
        // Types 10 and 11 differ only in the owner class, which two of its fields are passed and
        // the listener; each call builds a new reader from the factory in second.
        switch (type) {
            case 10: {
                f2_2 ad = (f2_2) first;
                DataReaderFactory factory = (DataReaderFactory) second;
                return new MonitoredReader(ad.m, factory.createReader(), ad.B, ad.C, ad, new PlayerReaderListener(ad));
            }
            default: {
                g2_2 ad = (g2_2) first;
                DataReaderFactory factory = (DataReaderFactory) second;
                return new MonitoredReader(ad.m, factory.createReader(), ad.z, ad.A, ad, new PreloadReaderListener(ad));
            }
        }
    }

    @Override
    public void run(){
        ((EventTarget) ((EventRelay) first).target).deliver((o0_2) second);
    }

    public Dispatcher(Handler handler, VideoListener listener){
        this.type = 2;
        // The handler is required only when a listener is given; with no listener both slots stay
        // null, which notifyProgress and postWithTimestamp check for.
        this.first = listener != null ? Objects.requireNonNull(handler) : null;
        this.second = listener;
    }

    public Dispatcher(Handler handler, AudioListener listener){
        this.type = 3;
        // Unlike the video form, this one always requires a handler, even when the listener is
        // null.
        this.first = Objects.requireNonNull(handler);
        this.second = listener;
    }

    public Dispatcher(AdapterCallback callback, AdapterHandle handle){
        this.type = 6;
        this.first = callback;
        this.second = handle;
    }

    public Dispatcher(h2_2 adWebView, String content){
        this.type = 7;
        this.first = adWebView;
        this.second = content;
    }

    public Dispatcher(Context context, String authKey){
        this.type = 8;
        this.first = context;
        this.second = authKey;
    }

    public Dispatcher(StreamProvider provider, byte[] body){
        this.type = 9;
        this.first = provider;
        this.second = body;
    }

    public Dispatcher(f2_2 owner, DataReaderFactory factory){
        this.type = 10;
        this.first = owner;
        this.second = factory;
    }

    public Dispatcher(g2_2 owner, DataReaderFactory factory){
        this.type = 11;
        this.first = owner;
        this.second = factory;
    }

    public Dispatcher(Map map, Map map2){
        this.type = 12;
        this.first = map;
        this.second = map2;
    }

    public Dispatcher(TaskScheduler scheduler, Runnable runnable){
        this.type = 13;
        this.first = scheduler;
        this.second = runnable;
    }

    public Dispatcher(JSONObject jsonObject, ResponseContext context){
        this.type = 14;
        this.first = jsonObject;
        this.second = context;
    }

    public Dispatcher(AdResult result, AdRequestMeta meta){
        this.type = 16;
        this.first = result;
        this.second = meta;
    }

    public Dispatcher(BackgroundWorker worker){
        this.type = 17;
        this.second = worker;
        // A ConcurrentHashMap lets putParam be called from several threads without outside
        // locking.
        this.first = new ConcurrentHashMap<String, String>();
    }

    public Dispatcher(EventRelay relay, o0_2 event){
        this.type = 18;
        this.first = relay;
        this.second = event;
    }

    public Dispatcher(Executor executor, Set tasks){
        this.type = 19;
        this.second = executor;
        this.first = tasks;
    }

    public Dispatcher(ResultSink sink){
        this.type = 20;
        this.first = null;
        this.second = sink;
    }

    public Dispatcher(ResultSource source){
        this.type = 20;
        this.first = source;
        this.second = null;
    }

    public Dispatcher(k9_2 targetFunction, PlayerState logger) {
        this.type = 23;
        this.first = targetFunction;
        this.second = logger;
    }

    public Dispatcher(SessionManager myTargetSession, Bundle transmitList) {
        this.type = 24;
        this.first = myTargetSession;
        this.second = transmitList;
    }

    public Dispatcher(Channel transferableMessenge, CancellationToken autoCancelable) {
        this.type = 25;
        this.first = transferableMessenge;
        this.second = autoCancelable;
    }
}
