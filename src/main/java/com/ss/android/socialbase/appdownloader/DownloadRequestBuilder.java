/*
 * Collects the options of one download request in a mutable fluent object. Each setter stores its
 * argument as given and returns this for chaining, and the matching getter returns the same
 * reference or value. The constructor fixes the non-zero defaults and pins the context to the
 * application context. Every other option starts as Java's default (false, 0 or null) until a
 * setter changes it. Nothing is validated or copied, so lists and JSON passed in stay shared with
 * the caller.
 */
package com.ss.android.socialbase.appdownloader;

import android.app.Activity;
import android.content.Context;

import com.ss.android.socialbase.appdownloader.dialogapi.ActionHandler;
import com.ss.android.socialbase.downloader.downloader.DownloadCallback;
import com.ss.android.socialbase.downloader.downloader.LongPairFunction;
import com.ss.android.socialbase.downloader.entity.HeaderPair;
import com.ss.android.socialbase.downloader.ipc.AlarmScheduler;
import com.ss.android.socialbase.downloader.ipc.DownloadListener2;
import com.ss.android.socialbase.downloader.ipc.ExecutorConfig;
import com.ss.android.socialbase.downloader.ipc.ExtraOptions;
import com.ss.android.socialbase.downloader.ipc.FlagSupplier;
import com.ss.android.socialbase.downloader.ipc.IoStrategy;
import com.ss.android.socialbase.downloader.ipc.TaskChecker;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationItem;
import com.ss.android.socialbase.downloader.status.DownloadOptions;

import java.util.List;

import org.json.JSONObject;

public class DownloadRequestBuilder {
   /**
    * Read once by the constructor, which decodes all 39 entries with a single key to form the
    * default hint.
    */
   private static short[] encoded;
   private ActionHandler actionHandler;
   private Activity activity;
   private AlarmScheduler alarmScheduler;
   /**
    * Defaults to true, unlike most flags here, which start false.
    */
   private boolean allowInstall;
   private boolean autoInstall;
   private boolean background;
   private boolean cache;
   private boolean confirmPackageFound;
   private Context context;
   private boolean deepLink;
   private DownloadCallback downloadCallback;
   /**
    * Shares the ExecutorConfig type with executorConfig but is a separate field with its own
    * getter.
    */
   private ExecutorConfig downloadMonitor;
   /**
    * Starts as DownloadOptions.DEFAULT rather than null, so getDownloadOptions is non-null unless
    * a caller passes null.
    */
   private DownloadOptions downloadOptions;
   private ExecutorConfig executorConfig;
   private String extra;
   private JSONObject extraJson;
   private DownloadListener2 extraListener;
   private ExtraOptions extraOptions;
   private boolean forceDownload;
   private boolean forceRetry;
   /**
    * Holds the caller's list reference; later changes to that list show through getHeaders.
    */
   private List<HeaderPair> headers;
   private String hint;
   private boolean ignoreSpace;
   private IoStrategy ioStrategy;
   private boolean loaderEnabled;
   private LongPairFunction longPairFunction;
   private String mimeType;
   private String name;
   private DownloadNotificationItem notificationItem;
   private String packageName;
   /**
    * Starts at 0; priority() stores any int without range checks.
    */
   private int priority;
   /**
    * Defaults to 150; no range is enforced, so 0 or negative values pass through to readers.
    */
   private int progressInterval;
   /**
    * Defaults to 5; retryCount() accepts any int, including negatives.
    */
   private int retryCount;
   private String savePath;
   private AlarmScheduler secondaryAlarmScheduler;
   /**
    * Defaults to true; no setter in this class changes it.
    */
   private boolean showDialog;
   private boolean showNotification;
   private boolean silentMode;
   private boolean skipCheck;
   private String source;
   private List<String> tags;
   private TaskChecker taskChecker;
   /**
    * Starts at 0; any int is accepted.
    */
   private int taskKey;
   private String title;
   private boolean unhide;
   private String url;
   private boolean website;

   static {
      encoded = new short[]{(short)8201, (short)8216, (short)8216, (short)8196, (short)8193, (short)8203, (short)8201, (short)8220, (short)8193, (short)8199, (short)8198, (short)8263, (short)8222, (short)8198, (short)8204, (short)8262, (short)8201, (short)8198, (short)8204, (short)8218, (short)8199, (short)8193, (short)8204, (short)8262, (short)8216, (short)8201, (short)8203, (short)8195, (short)8201, (short)8207, (short)8205, (short)8261, (short)8201, (short)8218, (short)8203, (short)8192, (short)8193, (short)8222, (short)8205};
   }

   /**
    * A null context throws NullPointerException here, since getApplicationContext is called on it.
    * Storing the application context keeps the builder from holding on to an Activity.
    */
   public DownloadRequestBuilder(Context context, String url) {
      this.allowInstall = true;
      this.forceDownload = false;
      this.showDialog = true;
      this.forceRetry = false;
      // The default hint is decoded from the whole table; hint() replaces it, and passing null
      // stores null.
      this.hint = decode(0, 39, 8296);
      this.retryCount = 5;
      this.downloadOptions = DownloadOptions.DEFAULT;
      this.progressInterval = 150;
      this.loaderEnabled = true;
      // This is the only place the context is set; getContext returns this application context,
      // not the one passed in.
      this.context = context.getApplicationContext();
      this.url = url;
   }

   public ExecutorConfig getExecutorConfig() {
      return this.executorConfig;
   }

   /**
    * Stores the reference as is; null clears the headers.
    */
   public DownloadRequestBuilder headers(List<HeaderPair> headers) {
      this.headers = headers;
      return this;
   }

   public String getSource() {
      return this.source;
   }

   public boolean isIgnoreSpace() {
      return this.ignoreSpace;
   }

   public boolean isUnhide() {
      return this.unhide;
   }

   public ActionHandler getActionHandler() {
      return this.actionHandler;
   }

   public DownloadRequestBuilder mimeType(String mimeType) {
      this.mimeType = mimeType;
      return this;
   }

   /**
    * The JSONObject is kept by reference, so later edits by the caller show through getExtraJson.
    */
   public DownloadRequestBuilder extraJson(JSONObject extraJson) {
      this.extraJson = extraJson;
      return this;
   }

   /**
    * Overwrites the default of 0.
    */
   public DownloadRequestBuilder taskKey(int taskKey) {
      this.taskKey = taskKey;
      return this;
   }

   public Activity getActivity() {
      return this.activity;
   }

   public DownloadRequestBuilder ioStrategy(IoStrategy ioStrategy) {
      this.ioStrategy = ioStrategy;
      return this;
   }

   /**
    * Independent of allowInstall; each flag is stored separately and either can be set without the
    * other.
    */
   public DownloadRequestBuilder autoInstall(boolean autoInstall) {
      this.autoInstall = autoInstall;
      return this;
   }

   public DownloadRequestBuilder background(boolean background) {
      this.background = background;
      return this;
   }

   public DownloadRequestBuilder ignoreSpace(boolean ignoreSpace) {
      this.ignoreSpace = ignoreSpace;
      return this;
   }

   public DownloadRequestBuilder name(String name) {
      this.name = name;
      return this;
   }

   public String getMimeType() {
      return this.mimeType;
   }

   public DownloadRequestBuilder deepLink(boolean deepLink) {
      this.deepLink = deepLink;
      return this;
   }

   /**
    * Overrides the default of true; only an explicit false turns it off.
    */
   public DownloadRequestBuilder allowInstall(boolean allowInstall) {
      this.allowInstall = allowInstall;
      return this;
   }

   public boolean isConfirmPackageFound() {
      return this.confirmPackageFound;
   }

   public TaskChecker getTaskChecker() {
      return this.taskChecker;
   }

   public DownloadRequestBuilder longPairFunction(LongPairFunction longPairFunction) {
      this.longPairFunction = longPairFunction;
      return this;
   }

   public String getName() {
      return this.name;
   }

   public boolean isForceDownload() {
      return this.forceDownload;
   }

   public boolean isBackground() {
      return this.background;
   }

   public ExtraOptions getExtraOptions() {
      return this.extraOptions;
   }

   /**
    * A null argument replaces the DEFAULT options with null.
    */
   public DownloadRequestBuilder downloadOptions(DownloadOptions downloadOptions) {
      this.downloadOptions = downloadOptions;
      return this;
   }

   public DownloadRequestBuilder showNotification(boolean showNotification) {
      this.showNotification = showNotification;
      return this;
   }

   public DownloadRequestBuilder extra(String extra) {
      this.extra = extra;
      return this;
   }

   /**
    * Replaces the decoded default hint, including with null or an empty string.
    */
   public DownloadRequestBuilder hint(String hint) {
      this.hint = hint;
      return this;
   }

   public boolean isDeepLink() {
      return this.deepLink;
   }

   /**
    * Defaults to false; stored only, with no effect inside this class.
    */
   public DownloadRequestBuilder forceDownload(boolean forceDownload) {
      this.forceDownload = forceDownload;
      return this;
   }

   public DownloadRequestBuilder source(String source) {
      this.source = source;
      return this;
   }

   public boolean isCache() {
      return this.cache;
   }

   public DownloadRequestBuilder taskChecker(TaskChecker taskChecker) {
      this.taskChecker = taskChecker;
      return this;
   }

   public String getUrl() {
      return this.url;
   }

   public boolean isLoaderEnabled() {
      return this.loaderEnabled;
   }

   public int getPriority() {
      return this.priority;
   }

   public IoStrategy getIoStrategy() {
      return this.ioStrategy;
   }

   public boolean isShowDialog() {
      return this.showDialog;
   }

   public String getHint() {
      return this.hint;
   }

   public DownloadRequestBuilder packageName(String packageName) {
      this.packageName = packageName;
      return this;
   }

   public DownloadRequestBuilder title(String title) {
      this.title = title;
      return this;
   }

   /**
    * Overrides the default of 150 with any int.
    */
   public DownloadRequestBuilder progressInterval(int progressInterval) {
      this.progressInterval = progressInterval;
      return this;
   }

   public DownloadRequestBuilder confirmPackageFound(boolean confirmPackageFound) {
      this.confirmPackageFound = confirmPackageFound;
      return this;
   }

   public DownloadOptions getDownloadOptions() {
      return this.downloadOptions;
   }

   public DownloadRequestBuilder cache(boolean cache) {
      this.cache = cache;
      return this;
   }

   public DownloadRequestBuilder silentMode(boolean silentMode) {
      this.silentMode = silentMode;
      return this;
   }

   public LongPairFunction getLongPairFunction() {
      return this.longPairFunction;
   }

   public DownloadRequestBuilder downloadCallback(DownloadCallback downloadCallback) {
      this.downloadCallback = downloadCallback;
      return this;
   }

   /**
    * Returns the same list that tags() received, or null if none was set.
    */
   public List<String> getTags() {
      return this.tags;
   }

   public String getTitle() {
      return this.title;
   }

   public boolean isAllowInstall() {
      return this.allowInstall;
   }

   public boolean isShowNotification() {
      return this.showNotification;
   }

   /**
    * Keeps the caller's list reference without copying.
    */
   public DownloadRequestBuilder tags(List<String> tags) {
      this.tags = tags;
      return this;
   }

   public ExecutorConfig getDownloadMonitor() {
      return this.downloadMonitor;
   }

   public DownloadNotificationItem getNotificationItem() {
      return this.notificationItem;
   }

   /**
    * Overrides the default of 5.
    */
   public DownloadRequestBuilder retryCount(int retryCount) {
      this.retryCount = retryCount;
      return this;
   }

   public Context getContext() {
      return this.context;
   }

   public boolean isSkipCheck() {
      return this.skipCheck;
   }

   /**
    * Overrides the default of true.
    */
   public DownloadRequestBuilder loaderEnabled(boolean loaderEnabled) {
      this.loaderEnabled = loaderEnabled;
      return this;
   }

   /**
    * Defaults to false; independent of retryCount and retryOnFail.
    */
   public DownloadRequestBuilder forceRetry(boolean forceRetry) {
      this.forceRetry = forceRetry;
      return this;
   }

   public String getExtra() {
      return this.extra;
   }

   public DownloadCallback getDownloadCallback() {
      return this.downloadCallback;
   }

   /**
    * Overrides the default of 0.
    */
   public DownloadRequestBuilder priority(int priority) {
      this.priority = priority;
      return this;
   }

   public DownloadRequestBuilder savePath(String savePath) {
      this.savePath = savePath;
      return this;
   }

   public AlarmScheduler getAlarmScheduler() {
      return this.alarmScheduler;
   }

   public List<HeaderPair> getHeaders() {
      return this.headers;
   }

   public JSONObject getExtraJson() {
      return this.extraJson;
   }

   public String getSavePath() {
      return this.savePath;
   }

   public DownloadListener2 getExtraListener() {
      return this.extraListener;
   }

   public DownloadRequestBuilder unhide(boolean unhide) {
      this.unhide = unhide;
      return this;
   }

   public int getProgressInterval() {
      return this.progressInterval;
   }

   public DownloadRequestBuilder skipCheck(boolean skipCheck) {
      this.skipCheck = skipCheck;
      return this;
   }

   public boolean isWebsite() {
      return this.website;
   }

   public int getRetryCount() {
      return this.retryCount;
   }

   /**
    * Sets only the primary scheduler; the secondary one is a separate field.
    */
   public DownloadRequestBuilder alarmScheduler(AlarmScheduler alarmScheduler) {
      this.alarmScheduler = alarmScheduler;
      return this;
   }

   public boolean isForceRetry() {
      return this.forceRetry;
   }

   public int getTaskKey() {
      return this.taskKey;
   }

   public boolean isAutoInstall() {
      return this.autoInstall;
   }

   public String getPackageName() {
      return this.packageName;
   }

   public boolean isSilentMode() {
      return this.silentMode;
   }

   public AlarmScheduler getSecondaryAlarmScheduler() {
      return this.secondaryAlarmScheduler;
   }

   // Options that AppDownloadManager hands to the engine's task (TaskStore) and RetryScheduler
   // copies back from a stored task.
   private String fileName;
   private boolean monitorVerify;
   /**
    * Uses the ipc DownloadListener2 type, the same one used by extraListener, and is distinct from
    * the downloader DownloadListener2 used by networkService.
    */
   private DownloadListener2 notifier;
   private boolean notificationAlways;
   private List<String> allowedHosts;
   private boolean resumable;
   private int bufferSize;
   private int timeout;
   private int connectTimeout;
   private boolean keepAlive;
   private boolean autoResume;
   private FlagSupplier interceptor;
   private boolean segmented;
   private String tempName;
   private String cookie;
   private boolean compressed;
   private String referer;
   private boolean wifiOnly;
   private boolean retryOnFail;
   private boolean skipFlush;
   private boolean wakeLock;
   private boolean multiThread;
   /**
    * Its type shares the simple name DownloadListener2 with notifier and extraListener but comes
    * from the downloader package, hence the full name.
    */
   private com.ss.android.socialbase.downloader.downloader.DownloadListener2 networkService;

   public String getFileName() {
      return this.fileName;
   }

   /**
    * Sets fileName only; tempName is a separate field with its own accessor.
    */
   public DownloadRequestBuilder fileName(String fileName) {
      this.fileName = fileName;
      return this;
   }

   public boolean isMonitorVerify() {
      return this.monitorVerify;
   }

   public DownloadRequestBuilder monitorVerify(boolean monitorVerify) {
      this.monitorVerify = monitorVerify;
      return this;
   }

   public DownloadListener2 getNotifier() {
      return this.notifier;
   }

   public DownloadRequestBuilder notifier(DownloadListener2 notifier) {
      this.notifier = notifier;
      return this;
   }

   public boolean isNotificationAlways() {
      return this.notificationAlways;
   }

   public DownloadRequestBuilder notificationAlways(boolean notificationAlways) {
      this.notificationAlways = notificationAlways;
      return this;
   }

   public List<String> getAllowedHosts() {
      return this.allowedHosts;
   }

   public DownloadRequestBuilder allowedHosts(List<String> allowedHosts) {
      this.allowedHosts = allowedHosts;
      return this;
   }

   public boolean isResumable() {
      return this.resumable;
   }

   public DownloadRequestBuilder resumable(boolean resumable) {
      this.resumable = resumable;
      return this;
   }

   public int getBufferSize() {
      return this.bufferSize;
   }

   /**
    * Starts at 0; any int is stored.
    */
   public DownloadRequestBuilder bufferSize(int bufferSize) {
      this.bufferSize = bufferSize;
      return this;
   }

   public int getTimeout() {
      return this.timeout;
   }

   /**
    * Starts at 0, like connectTimeout; both are stored as given.
    */
   public DownloadRequestBuilder timeout(int timeout) {
      this.timeout = timeout;
      return this;
   }

   public int getConnectTimeout() {
      return this.connectTimeout;
   }

   public DownloadRequestBuilder connectTimeout(int connectTimeout) {
      this.connectTimeout = connectTimeout;
      return this;
   }

   public boolean isKeepAlive() {
      return this.keepAlive;
   }

   public DownloadRequestBuilder keepAlive(boolean keepAlive) {
      this.keepAlive = keepAlive;
      return this;
   }

   public boolean isAutoResume() {
      return this.autoResume;
   }

   public DownloadRequestBuilder autoResume(boolean autoResume) {
      this.autoResume = autoResume;
      return this;
   }

   public FlagSupplier getInterceptor() {
      return this.interceptor;
   }

   public boolean isSegmented() {
      return this.segmented;
   }

   public DownloadRequestBuilder segmented(boolean segmented) {
      this.segmented = segmented;
      return this;
   }

   /**
    * Returns the value set through tempName(), not the one set through fileName().
    */
   public String getFileNameOption() {
      return this.tempName;
   }

   /**
    * The value is read back through getFileNameOption, which has no matching tempName getter.
    */
   public DownloadRequestBuilder tempName(String tempName) {
      this.tempName = tempName;
      return this;
   }

   public String getCookie() {
      return this.cookie;
   }

   public DownloadRequestBuilder cookie(String cookie) {
      this.cookie = cookie;
      return this;
   }

   public boolean isCompressed() {
      return this.compressed;
   }

   public DownloadRequestBuilder compressed(boolean compressed) {
      this.compressed = compressed;
      return this;
   }

   public String getReferer() {
      return this.referer;
   }

   public DownloadRequestBuilder referer(String referer) {
      this.referer = referer;
      return this;
   }

   public boolean isWifiOnly() {
      return this.wifiOnly;
   }

   public DownloadRequestBuilder wifiOnly(boolean wifiOnly) {
      this.wifiOnly = wifiOnly;
      return this;
   }

   public boolean isRetryOnFail() {
      return this.retryOnFail;
   }

   public DownloadRequestBuilder retryOnFail(boolean retryOnFail) {
      this.retryOnFail = retryOnFail;
      return this;
   }

   public boolean isSkipFlush() {
      return this.skipFlush;
   }

   public DownloadRequestBuilder skipFlush(boolean skipFlush) {
      this.skipFlush = skipFlush;
      return this;
   }

   public boolean isWakeLock() {
      return this.wakeLock;
   }

   public DownloadRequestBuilder wakeLock(boolean wakeLock) {
      this.wakeLock = wakeLock;
      return this;
   }

   public boolean isMultiThread() {
      return this.multiThread;
   }

   public DownloadRequestBuilder multiThread(boolean multiThread) {
      this.multiThread = multiThread;
      return this;
   }

   public com.ss.android.socialbase.downloader.downloader.DownloadListener2 getNetworkService() {
      return this.networkService;
   }

   /**
    * Accepts the downloader-package listener type, not the ipc one taken by notifier() and
    * extraListener().
    */
   public DownloadRequestBuilder networkService(com.ss.android.socialbase.downloader.downloader.DownloadListener2 networkService) {
      this.networkService = networkService;
      return this;
   }

   /**
    * Takes the ipc DownloadListener2 type, like notifier(), and overwrites any listener set
    * earlier.
    */
   public DownloadRequestBuilder extraListener(DownloadListener2 extraListener) {
      this.extraListener = extraListener;
      return this;
   }

   // Decodes a string from the XOR-encoded table.
   private static String decode(int start, int end, int key) {
      // Builds end - start chars, each encoded[start + i] XOR key; the one call reads the whole
      // 39-entry table.
      char[] chars = new char[end - start];

      for(int index = 0; index < end - start; ++index) {
         chars[index] = (char)(encoded[start + index] ^ key);
      }

      return new String(chars);
   }
}
