/*
 * Plays an internet radio stream in a started foreground service, with a Stop notification and an
 * optional sleep timer. Each start command whose action is not "STOP" reads the address, station
 * name, icon name and duration text from the extras, ends any earlier player and timer, builds a
 * new MediaPlayer through inicializa, posts the foreground notification and starts a
 * CountDownTimer that calls stopSelf. The player prepares asynchronously: onPrepared starts sound,
 * onError resets it and prepares the same address again, and completion stops the service. Losing
 * audio focus or pressing the notification's Stop also ends the service, and onDestroy releases
 * the player, focus, timer and notification.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.widget.Toast;

import androidx.media.app.NotificationCompat;

public class ReproductorServicio extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnBufferingUpdateListener {
    MediaPlayer mediaPlayer;
    /**
     * Stream address copied from the "radio" extra; inicializa reads it on every preparation,
     * including retries after errors.
     */
    String URL = "";
    String CHANNEL_ID = "2";
    String radio;
    String demisora;String icono;
    String tiempo; CountDownTimer Count;
    /**
     * Sleep timer length in milliseconds; the timer is started only when it is above zero.
     */
    long TIME_LIMIT = 0;

    @Override
    public IBinder onBind(Intent intent) { return null;
    }
    @Override
    public void onCreate() {
        AudioManager audioManager =
                (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested once per service instance, not per start command, and
        // onAudioFocusChange ends playback on any loss.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);        
        if (intent != null) {
            try {
                // The notification's Stop button sends the action "STOP"; any other action,
                // including the empty one the activity sets, starts playback from the extras.
                switch(intent.getAction()) {
                case ("STOP"):
                    stopSelf();
                    break;
                default:
        radio = intent.getExtras().getString("radio");
        demisora = intent.getExtras().getString("emisora");
        icono = intent.getExtras().getString("icono");
        tiempo = intent.getExtras().getString("tiempo");
        URL = radio;
        // A player or timer left by an earlier start command is ended before it is replaced.
        stopAudio(); if(Count != null) { Count.cancel(); }
        mediaPlayer = new MediaPlayer(); inicializa();
        startForegroundService(); Toast.makeText(this, "Play", Toast.LENGTH_SHORT).show();
        // Duration text maps to milliseconds: "Sin tiempo" gives 28800000, which is eight hours,
        // and "15 minutos" gives 15 × 60 × 1000 = 900000; text matching none of these leaves
        // TIME_LIMIT unchanged.
        if(tiempo.equals("Sin tiempo")) {TIME_LIMIT = 28800000;}
        if(tiempo.equals("15 minutos")) {TIME_LIMIT = 900000;}
        if(tiempo.equals("30 minutos")) {TIME_LIMIT = 1800000;}
        if(tiempo.equals("45 minutos")) {TIME_LIMIT = 2700000;}
        if(tiempo.equals("60 minutos")) {TIME_LIMIT = 3600000;}
        if (TIME_LIMIT > 0) {
                        // Ticks each second do nothing; onFinish stops the service, whose
                        // onDestroy then releases the player.
                        Count = new CountDownTimer(TIME_LIMIT, 1000) {
                            public void onTick(long millisUntilFinished) { } public void onFinish() {
                                stopSelf(); }
                        }.start();
        }} } catch (Exception e) { } }
        // START_NOT_STICKY tells the system not to recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }
    /**
     * Expects a new or reset player, because setDataSource is allowed only in the idle state;
     * sound starts later, in onPrepared, after prepareAsync completes.
     */
    public void inicializa() {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); try {
            mediaPlayer.setDataSource(URL); } catch (Exception e) {
        Toast.makeText(this, "No se ha podido conectar con la radio.", Toast.LENGTH_SHORT).show(); }
        //Para poder implementar los estados, esta misma clase
        //atiende todos los eventos del reproductor.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this); mediaPlayer.setOnBufferingUpdateListener(this); try {
            mediaPlayer.prepareAsync(); } catch (IllegalStateException e) {
        Toast.makeText(this, "No se ha podido conectar con la radio.", Toast.LENGTH_SHORT).show(); }
    }
    @Override
    public void onPrepared(MediaPlayer mp) { playAudio();
    }
    @Override
    public void onCompletion(MediaPlayer mp) { stopSelf();
    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Resetting returns the player to idle so the same address can be prepared again, letting
        // a dropped stream reconnect; returning true marks the error handled, so onCompletion is
        // not called for it.
        try { mediaPlayer.reset(); inicializa();
        } catch (Exception e) {

        }
        return true;
    }
    @Override
    public void onAudioFocusChange(int focusChange) { 
        try {
        // All three kinds of focus loss, even the short duckable one, end the service; mediaPlayer
        // is set to null so the stopAudio call in onDestroy skips the released player.
        if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            Toast.makeText(this, "Stop", Toast.LENGTH_SHORT).show();
            stopAudio(); 
            mediaPlayer = null; 
            Count.cancel();
            stopForeground(true); 
            stopSelf(); 
        } else if(focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            Toast.makeText(this, "Stop", Toast.LENGTH_SHORT).show();
            stopAudio(); 
            mediaPlayer = null; 
            Count.cancel();
            stopForeground(true);
            stopSelf(); 
        } else if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            Toast.makeText(this, "Stop", Toast.LENGTH_SHORT).show();
            stopAudio(); 
            mediaPlayer = null;
            Count.cancel();
            stopForeground(true);
            stopSelf(); 
        }
        } catch (Exception e) {
            // If any step throws, the service is still stopped.
            stopSelf();
        }
    } 
    /**
     * Creates the low-importance channel on Android 8 and later, builds a notification whose Stop
     * action is a PendingIntent back to this service with action "STOP", and calls startForeground
     * with id 2.
     */
    private void startForegroundService() {
        String NOTIFICATION_CHANNEL_ID = CHANNEL_ID; NotificationManager notificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "mikiosko"; int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel( NOTIFICATION_CHANNEL_ID, channelName, importance);
            notificationManager.createNotificationChannel(notificationChannel); }
        Intent playbackServiceIntent = new Intent(this,ReproductorServicio.class);
        playbackServiceIntent.setAction("STOP");
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23 and is required for PendingIntents on Android 12
            // and later.
            pendingIntent = PendingIntent.getService(this, 0, playbackServiceIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getService(this, 0, playbackServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);}
        int resID = getResources().getIdentifier(icono, "drawable", getPackageName());
        androidx.core.app.NotificationCompat.Builder notificationBuilder = new androidx.core.app.NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setVisibility(androidx.core.app.NotificationCompat.VISIBILITY_PUBLIC).setSmallIcon(resID)
                .addAction(R.drawable.stop, "Stop", pendingIntent)
                .setStyle(new NotificationCompat.MediaStyle().setShowActionsInCompactView(0))
                .setContentTitle("Radio")
                .setContentText(demisora); Notification notification = notificationBuilder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 and later also receive the media-playback foreground type.
            startForeground(2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK); } else {
            startForeground(2, notification);
        }
    }
    @Override
    public void onDestroy() {
        Toast.makeText(this, "Stop", Toast.LENGTH_SHORT).show(); stopAudio();
        // The focus taken in onCreate is given back, which also drops this listener.
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
        if(Count != null) {
            Count.cancel(); }
        stopForeground(true); }
    private void stopAudio() {
        // A released player cannot be used again, which is why onStartCommand creates a new one
        // after calling this.
        if(mediaPlayer != null){ if(mediaPlayer.isPlaying()) {
                mediaPlayer.stop(); } mediaPlayer.release(); }
    }
    private void playAudio() {
        // Called from onPrepared, and the isPlaying check keeps start from being issued while
        // sound is already running.
        if(mediaPlayer != null) { if(!mediaPlayer.isPlaying()) { mediaPlayer.start();
            }
        }
    }
    /**
     * Buffering percentages are not used.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
}
