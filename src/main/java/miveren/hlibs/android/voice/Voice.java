/*
 * Wraps an Android SpeechRecognizer so a caller can start speech recognition in a chosen language
 * and get results through optional callbacks. The constructor creates the recognizer and registers
 * this object as its listener. start builds the recognition intent and begins listening.
 * onPartialResults, onResults and onError pass data to the partialResults, success and error
 * callbacks. Ending a session runs cancelListen, which mutes the music stream for 800 ms and, when
 * allowCleanup is true, drops the callbacks and destroys the recognizer, so init or Init must
 * create a new one before another start.
 */
package miveren.hlibs.android.voice;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import miveren.hlibs.android.helper.Ui;
import miveren.hlibs.java.A;

import java.util.ArrayList;

public class Voice implements RecognitionListener {
    private final Context context;
    private SpeechRecognizer sr;
    private A<ArrayList> success;
    private A<ArrayList> partialResults;
    private A<Integer> error;
    /**
     * When false, stopListen and cancelListen leave the recognizer and callbacks in place and only
     * do the mute and unmute step.
     */
    public Boolean allowCleanup = true;

    /**
     * Any of the three callbacks may be null, because every handler checks its callback before
     * using it.
     */
    public Voice(Context $context, A<ArrayList> $success, A<ArrayList> $partialResults, A<Integer> $error) {
        sr = SpeechRecognizer.createSpeechRecognizer($context);
        context = $context;
        success = $success;
        partialResults = $partialResults;
        error = $error;
        sr.setRecognitionListener(this);
    }

    /**
     * Mutes STREAM_MUSIC at once and posts an unmute 800 ms later, then cancels and destroys the
     * recognizer if allowCleanup is set. Unlike cancelListen, it keeps the callbacks.
     */
    public void stopListen() {
        AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (amanager != null)
            amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(() -> Ui.r(() -> {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null)
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }), 800);
        if (allowCleanup) {
            // An exception from cancel or destroy is printed and swallowed, so the unmute already
            // posted still runs.
            try {
                sr.cancel();
                sr.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the same mute-then-unmute sequence as stopListen, and also clears all three callbacks
     * before destroying the recognizer.
     */
    public void cancelListen() {
        AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (amanager != null)
            amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        new Handler().postDelayed(() -> Ui.r(() -> {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null)
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }), 800);
        if (allowCleanup) {
            try {
                // With the callbacks nulled first, the guards in onResults and onPartialResults
                // return early for anything delivered after this point.
                success = null;
                partialResults = null;
                error = null;
                sr.cancel();
                sr.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Voice(Context $context) {
        this($context, null, null, null);
    }

    /**
     * Replaces sr with a new recognizer built from the stored context and listened to by this, which is needed after
     * stopListen or cancelListen destroyed the old one. Init does the same and returns this for
     * chaining.
     */
    public void init() {
        sr = SpeechRecognizer.createSpeechRecognizer(context);
        sr.setRecognitionListener(this);
    }

    public Voice Init() {
        sr = SpeechRecognizer.createSpeechRecognizer(context);
        sr.setRecognitionListener(this);
        return this;
    }

    /**
     * Asks ActivityManager to kill the background processes of the fixed package named below. It
     * goes through the application context, so any Context works.
     */
    public static void kill(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses("com.google.android.googlequicksearchbox");
    }

    public Voice(Context $context, A<ArrayList> $success) {
        this($context, $success, null, null);
    }

    public Voice(Context $context, A<ArrayList> $success, A<ArrayList> $partialResults) {
        this($context, $success, $partialResults, null);
    }

    /**
     * Uses "vi" as the default language tag. Start is the chaining form of the same call.
     */
    public void start() {
        start("vi");
    }

    public Voice Start() {
        start("vi");
        return this;
    }

    /**
     * Writes the one language tag to the language, preference and additional-languages extras,
     * requests partial results and asks for at most 4 matches.
     */
    public void start(String language) {
        Intent mSpeechRecognizerIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        mSpeechRecognizerIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        mSpeechRecognizerIntent.putExtra("android.speech.extra.PARTIAL_RESULTS", true);
        mSpeechRecognizerIntent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[]{language});
        mSpeechRecognizerIntent.putExtra("android.speech.extra.LANGUAGE", language);
        mSpeechRecognizerIntent.putExtra("android.speech.extra.LANGUAGE_PREFERENCE", language);
        mSpeechRecognizerIntent.putExtra("android.speech.extra.ONLY_RETURN_LANGUAGE_PREFERENCE", language);
        // Asks for 3000 ms of silence before the input counts as complete.
        mSpeechRecognizerIntent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 3000);
        mSpeechRecognizerIntent.putExtra("calling_package", context.getPackageName());
        mSpeechRecognizerIntent.putExtra("android.speech.extra.MAX_RESULTS", 4);
        sr.startListening(mSpeechRecognizerIntent);
    }

    @Override
    public void onBeginningOfSpeech() { }

    @Override
    public void onBufferReceived(byte[] buffer) { }

    @Override
    public void onEndOfSpeech() { }

    /**
     * Passes the recognizer error code to the error callback if there is one, then always runs
     * cancelListen.
     */
    @Override
    public void onError(int errorCode) {
        if (error != null)
            error.a(errorCode);
        cancelListen();
    }

    @Override
    public void onEvent(int eventType, Bundle params) { }

    @Override
    public void onPartialResults(Bundle results) {
        if (partialResults == null)
            return;
        // getStringArrayList returns null when the key is absent, and that null is passed to the
        // callback as is.
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        partialResults.a(matches);
    }

    @Override
    public void onReadyForSpeech(Bundle params) { }

    /**
     * Returns at once when there is no success callback. Otherwise it passes on the final match
     * list and then ends the session through cancelListen.
     */
    @Override
    public void onResults(Bundle results) {

        if (success == null)
            return;
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        success.a(matches);
        cancelListen();
    }

    @Override
    public void onRmsChanged(float rmsdB) { }
}
