/*
 * Registers a push token with the server and turns incoming Firebase data messages into
 * notifications, delayed local broadcasts or a logout. register sends the token through
 * svenCallService on an IO thread and, once it succeeds, registers on the main thread the two
 * channel ids that the notification builders below post to. handleRemoteMessage takes the JSON
 * from the "default" or "message" key and decodes it into an FcmModel subtype chosen by its
 * "action_type" field. It then dispatches by subtype: a notification change schedules a broadcast
 * and shows a notification, an announcement shows a titled notification, and an invalid token for
 * the current session either logs the user out with a notification or publishes an authentication
 * error event. Any Exception raised while handling is logged and reported to New Relic instead of
 * being thrown.
 */
package com.ralvafen.ralvafen.model.fcm

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.RemoteMessage
import com.newrelic.agent.android.NewRelic
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.ralvafen.networkerrorhandling.errorhandling.ActionEvent
import com.ralvafen.networkerrorhandling.errorhandling.ErrorHandlerUtil
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.BackgroundManager
import com.ralvafen.stele.androidlibrary.data.SvenCallService
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.repository.Repository
import com.ralvafen.ralvafen.ui.login.LoginActivity
import com.ralvafen.ralvafen.ui.notificationcenter.NotificationCenter
import com.ralvafen.ralvafen.util.NotificationBroadcastReceiver
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Random
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FCMUtil @Inject constructor(
    private val svenCallService: SvenCallService,
    @ApplicationContext private val context: Context,
    private val repository: Repository,
    private val appConf: AppConf
) {

    /**
     * Channels are registered only after the server accepts the token; on failure only an error is
     * logged and no channel is registered here.
     */
    fun register(token: String) {
        val oDis = svenCallService.registerGCMToken(token, "com.ralvafen.ralvafen.android")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Regist success
                Timber.i("FCM registration is successful.")
                // These channel ids must match the ones used later: "stratusNotificationsChannel"
                // by displayUnauthorizedNotification and showLONotification,
                // "stratusAnnouncementsChannel" by showAnnouncementNotification.
                NotificationUtils.registerNotificationChannel(
                    context,
                    "stratusNotificationsChannel",
                    "All Notifications")
                NotificationUtils.registerNotificationChannel(
                    context,
                    "stratusAnnouncementsChannel",
                    "Announcement notifications")
            }, {
                // Regist fails
                Timber.e("FCM registration failed.")
            })
    }

    fun handleRemoteMessage(remoteMessage: RemoteMessage) {
        try {
            Timber.d(remoteMessage.data.toString())

            // When both keys are present, "default" wins over "message"; a payload with neither is
            // reported as a handled exception and then ignored.
            val msg = if (remoteMessage.data.containsKey("default")) {
                remoteMessage.data["default"]
            } else if (remoteMessage.data.containsKey("message")) {
                remoteMessage.data["message"]
            } else {
                val err = Exception("Empty payload notification")
                NewRelic.recordHandledException(err)
                return
            }

            // A new Moshi is built on each message. The "action_type" label picks the subtype, so
            // a payload whose action_type equals ANNOUNCEMENT.value decodes to
            // FcmModel.Announcement; a label with no registered subtype makes Moshi throw, and the
            // catch below handles it.
            val moshi = Moshi.Builder()
                .add(
                    PolymorphicJsonAdapterFactory.of(
                        FcmModel::class.java,
                        "action_type"
                    )
                        .withSubtype(
                            FcmModel.AuthTokenInvalid::class.java,
                            MessageActionType.AUTH_TOKEN_INVALID.value
                        )
                        .withSubtype(
                            FcmModel.Announcement::class.java,
                            MessageActionType.ANNOUNCEMENT.value
                        )
                        .withSubtype(
                            FcmModel.NotificationChange::class.java,
                            MessageActionType.LONOTIFICATIONCHANGE.value
                        )
                )
                .build()

            // fromJson returns null for a JSON null literal, and then nothing is dispatched.
            val data: FcmModel? = msg?.let {
                moshi.adapter(FcmModel::class.java)
                    .fromJson(it)
            }
            Timber.i(data.toString())

            data?.let {
                when (it) {
                    is FcmModel.NotificationChange -> {
                        // The broadcast goes out after a random delay, but the notification is
                        // shown at once; if the broadcast call throws, for example on a zero delay
                        // bound, the notification is skipped.
                        broadcastRefreshNotification(context, it.max_delay_secs.toInt())
                        showLONotification(
                            context,
                            "A new message from " + appConf.brandingTitle + " had been received"
                        )
                    }
                    is FcmModel.Announcement -> {
                        val title = it.title
                        val message = it.message
                        // An announcement missing either its title or its message is dropped
                        // without a notification.
                        if (title != null && message != null) {
                            showAnnouncementNotification(context, title, message)
                        }
                    }
                    is FcmModel.AuthTokenInvalid -> {
                        // Check if the invalid sessionId is the current user
                        if (it.token.equals(appConf.getSessionId(), true)) {
                            // Show a notification and logout if app in background,
                            // otherwise publish an authentication error event.
                            val application = context.applicationContext as? Application
                            // If the application context is not an Application, an invalid-token
                            // message is ignored.
                            if (application != null) {
                                val isAppInBackground =
                                    BackgroundManager.get(application).isInBackground

                                if (isAppInBackground) {
                                    displayUnauthorizedNotification(context)
                                    // The notification is posted before the login flag and CSRF
                                    // token are cleared.
                                    appConf.putIsUserLogin(false)
                                    appConf.clearCSRFToken()
                                } else {
                                    ErrorHandlerUtil.publishActionEvent(ActionEvent.ActionAuthenticationError)
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
            NewRelic.recordHandledException(e)
        }
    }

    /**
     * Tapping sends the "ActionUnauthorized" broadcast to NotificationBroadcastReceiver. The fixed
     * notification id 1 makes a repeated invalid-token message replace the earlier notification
     * instead of adding another one.
     */
    private fun displayUnauthorizedNotification(context: Context) {
        val notificationManager = NotificationManagerCompat.from(context)
        val notificationIntent = Intent(context, NotificationBroadcastReceiver::class.java)
        notificationIntent.action = "ActionUnauthorized"
        // FLAG_IMMUTABLE exists from API 23, so it is added only from M upward. With request code
        // 0 and FLAG_UPDATE_CURRENT, a matching pending intent that already exists is reused and
        // updated.
        val pendingIntent =
            PendingIntent.getBroadcast(
                context,
                0,
                notificationIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            )

        val builder = NotificationCompat.Builder(context, "stratusNotificationsChannel")
            .setContentTitle("Unauthorized")
            .setContentText(context.resources.getString(R.string.error_unauthorized))
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(context.resources.getString(
                    R.string.error_unauthorized
                ))
            )
            .setSmallIcon(R.drawable.icon_noti)
            .setDefaults(Notification.DEFAULT_SOUND)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
        val notification = builder.build()
        notificationManager.notify(1, notification)
    }

    /**
     * Tapping opens LoginActivity in a fresh task; NEW_TASK together with CLEAR_TASK removes the
     * activities already in it. The big style sets only the expanded title, so the message text
     * stays as the normal content text.
     */
    private fun showAnnouncementNotification(
        context: Context,
        title: String,
        message: String
    ) {

        var notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val channelId = "stratusAnnouncementsChannel"

        val intent = Intent(context, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val pendingIntent: PendingIntent =
            PendingIntent.getActivity(
                context,
                0,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            )

        val notification = NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(
                NotificationCompat.BigTextStyle().setBigContentTitle(title)
            )
            .setSmallIcon(R.drawable.icon_noti)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        // Notifications are keyed by tag and id, so a millisecond timestamp tag gives each
        // announcement its own entry; two posted in the same millisecond would replace one
        // another.
        notificationManager.notify(System.currentTimeMillis().toString(), 2, notification)
    }

    fun showLONotification(context: Context, message: String) {
        var notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val channelId = "stratusNotificationsChannel"

        // The target is chosen when the notification is posted: NotificationCenter if the user is
        // logged in at that moment, otherwise LoginActivity.
        var mIntent = if (appConf.isUserLogin) {
            Intent(context, NotificationCenter::class.java)
        } else {
            Intent(context, LoginActivity::class.java)
        }

        val pendingIntent: PendingIntent =
            PendingIntent.getActivity(
                context,
                0,
                mIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            )

        // No title is set, so only the message text is shown.
        val notification = NotificationCompat.Builder(context, channelId)
            .setContentText(message)
            .setSmallIcon(R.drawable.icon_noti)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        // This uses the same timestamp tag and id 2 as announcements, so both kinds share one key
        // space.
        notificationManager.notify(System.currentTimeMillis().toString(), 2, notification)
    }

    fun broadcastRefreshNotification(context: Context, max_delay_sec: Int) {
        var rnds = Random()
        // nextInt(bound) returns 0 to bound minus 1, so a bound of 30 waits 0 to 29 seconds; a
        // bound of 0 or less throws IllegalArgumentException.
        var waitTimeSec = rnds.nextInt(max_delay_sec)
        val scope = GlobalScope
        // GlobalScope ties the delayed broadcast to no lifecycle, so it still fires after the
        // delay as long as the process lives.
        val job = scope.launch {
            delay(1000L * waitTimeSec) // non-blocking random delay of waitTimeSec seconds
            // The action string equals LONOTIFICATIONCHANGE.value, so only receivers registered
            // for that action with LocalBroadcastManager in this process receive it.
            val intent = Intent(MessageActionType.LONOTIFICATIONCHANGE.value)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }
}
