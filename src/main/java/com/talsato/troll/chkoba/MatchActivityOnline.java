/*
 * Runs an online card match in which two devices meet and exchange plays through the Firebase
 * Realtime Database, under the MATCH_LIST node, where each match record is keyed by the user id of
 * the device that created it. MatchListListener watches the whole list and does one of three
 * things: it resumes or deletes this user's own match, it joins a waiting match as second player,
 * or it creates a new match. It then swaps itself for PickedMatchListener on that single match
 * node. PickedMatchListener moves the record through stat values 1 to 4 and, once stat is 3 with a
 * known seed, builds the GL renderer and shows the game. Plays queued by sendMatchData are written
 * on that listener's next callback, and every attached listener is recorded in listenerMap so that
 * finish and onDestroy can detach it.
 */
package com.talsato.troll.chkoba;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.talsato.troll.chkoba.data.OnlineTable;
import com.talsato.troll.chkoba.util.ShakeDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MatchActivityOnline extends Activity implements GoogleApiClient.OnConnectionFailedListener{

    AdView adView;
    AdRequest adRequest;
    protected GLSurfaceView glSurfaceView;
    OnlineMatchGLRenderer onlineMatchGLRenderer;
    private EEGLConfig configChooser;
    protected boolean playerTurn;
    protected Context context;
    private ShakeDetector mShakeDetector;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    /**
     * Name of the root child holding every match record; each record sits under the user id of the
     * device that created it.
     */
    protected String MATCH_LIST="MATCH_LIST";
    private String MATCH_STAT="STAT";
    RelativeLayout layout;
    RelativeLayout.LayoutParams adParams;
    /**
     * Stays 0 until a seed is taken from the match record; the second-player branch of
     * PickedMatchListener treats 0 as "not dealt yet".
     */
    long deckSeed;
    private OnlineTable onlineTable;
    private Random rnd;
    private SharedPreferences sharedPreferences;
    private long startTime;
    protected boolean rendererSet=false;
    /**
     * Maps each watched reference to its listener so that finish and onDestroy can detach
     * everything that is still attached.
     */
    private HashMap<DatabaseReference, ValueEventListener> listenerMap;
    private String userId;
    /**
     * Key of the match this device follows (the creator's user id); it is null until
     * PickedMatchListener first runs, and removeMatchData and writeMatchData skip a null key.
     */
    protected String matchId;
    /**
     * A pending local play: sendMatchData fills playList and sets isPlayList, and
     * PickedMatchListener writes it into the match buffer and clears the flag.
     */
    List<Integer> playList=new ArrayList<Integer>();
    boolean isPlayList=false;
    EditText editText;
    private OnlineMatch masterOnlineMatch;
    /**
     * Set once this device knows the deck seed of the running match; getReady exposes it.
     */
    private boolean ready=false;
    /**
     * Staleness limits: after one minute without a play an opponent is marked inactive, and after
     * three minutes a match is deleted.
     */
    private long oneMinuteInMillis=60000;
    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;
    /**
     * Firebase needs this anonymous subclass to keep the generic map type, so the whole list can
     * be read as match key to OnlineMatch.
     */
    GenericTypeIndicator<HashMap<String,OnlineMatch>> typeHashmap = new GenericTypeIndicator<HashMap<String,OnlineMatch>>() {};
    private GoogleApiClient mGoogleApiClient;
    private DatabaseReference mFirebaseDatabaseReference;
    private FirebaseDatabase mFirebaseDatabase;


    boolean firstPlayer=false;
    protected DatabaseReference mDatabase;

    /**
     * When passed to a database write, its completion sets manualFinish and closes the activity
     * whatever databaseError holds.
     */
    DatabaseReference.CompletionListener completionListener = new DatabaseReference.CompletionListener() {
        @Override
        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
            Log.w("KILLLL", "Here2");
            manualFinish = true;
            finish();
        }
    };
    boolean manualFinish=false;

    public boolean isFirstPlayer() {
        return firstPlayer;
    }
    public Activity getMainActivity()  {
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;

        // Created before any listener is added, because every onDataChange puts itself into this
        // map.
        listenerMap = new HashMap<DatabaseReference, ValueEventListener>();
        // auth
        userId=getIntent().getExtras().getString("USRID");
        // The activity must be started with a USRID extra; if there are no extras, getExtras()
        // returns null and the line above throws. This id is the key of any match this device
        // creates.
        Log.w("USER", userId);
        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API)
                .build();

        // Initialize Realtime Database
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        mFirebaseDatabaseReference.limitToFirst(10);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Matchmaking starts here, before the GL surface exists. Without ES 2.0 support the
        // listener is removed again below. Each listener is recorded as it is added, so that
        // finish detaches it even before its first callback.
        mDatabase.child(MATCH_LIST).addValueEventListener(MatchListListener);
        listenerMap.put(mDatabase.child(MATCH_LIST), MatchListListener);


        // ShakeDetector initialization
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The shake detector is registered in onResume and unregistered in onPause.
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        mShakeDetector = new ShakeDetector();
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

            @Override
            public void onShake(int count) {
                if(rendererSet) {

                }
            }
        });
        configChooser = new EEGLConfig();
        // requestWindowFeature has to run before any setContentView call, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The surface gets its renderer and joins the layout only when PickedMatchListener first
        // sees a started match.
        glSurfaceView = new GLSurfaceView(this);

        final ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 is ES 2.0.
        final boolean supportEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

        if (supportEs2) {

            // Request an OpenGL ES 2.0 compatible context.
            glSurfaceView.setEGLContextClientVersion(2);

            if (configChooser != null)
              glSurfaceView.setEGLConfigChooser(configChooser);
              else
              glSurfaceView.setEGLConfigChooser(false);

            // The GL view enters the layout only after onlineMatchGLRenderer is created, so these
            // handlers always find a renderer; queueEvent runs each one on the GL thread, where
            // the renderer's state lives.
            glSurfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean retVal = false;
                    if (event != null) {
                        // map touch coordinates to the renderer's [-2, 2] space
                        final float normalizedX = event.getX() / v.getWidth() * 4 - 2;
                        final float normalizedY = -(event.getY() / v.getHeight() * 4 - 2);
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            glSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {

                                    onlineMatchGLRenderer.handleTouchDown(normalizedX, normalizedY);
                                }

                            });
                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            glSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {

                                    onlineMatchGLRenderer.handleTouchMove(normalizedX, normalizedY);
                                }

                            });
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            glSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {

                                    onlineMatchGLRenderer.handleTouchUp(normalizedX, normalizedY);
                                }

                            });
                        }
                        // Any non-null event is consumed, including actions other than down, move
                        // and up, which are otherwise ignored.
                        retVal = true;
                    }

                    return retVal;
                }
            });

            final ImageView img = new ImageView(this);

            // This local TextView hides the EditText field of the same name, so that field stays
            // null.
            final TextView editText = new TextView(this);
            editText.setText("LOOKING FOR PLAYERS...");

            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adView.setBackgroundColor(Color.TRANSPARENT);

            // At first the layout holds only the status text; the GL view and the banner are added
            // once a match starts.
            layout = new RelativeLayout(this);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                    , RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.setBackgroundColor(Color.BLACK);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            textParams.addRule(RelativeLayout.CENTER_VERTICAL);

            editText.setTextColor(Color.WHITE);
            layout.addView(editText, textParams);


            setContentView(layout);
        } else {
            Toast.makeText(this, "Device doesn't support OpenGL ES 2.0. Or the game hah!", Toast.LENGTH_LONG).show();
            // The entry stays in listenerMap, so finish and onDestroy call removeEventListener on
            // it again.
            mDatabase.child(MATCH_LIST).removeEventListener(MatchListListener);
            return;
        }



    }

    /**
     * Writes only the stat field of the followed match before closing; a stat of -1 or a null
     * matchId skips the write.
     */
    public void finishMatch(int stat) {
        writeMatchData(mDatabase, matchId, MATCH_LIST, stat);
        finish();

    }
    public void finishMatch() {
        finish();

    }

    public long getDeckSeed()
    {
        return deckSeed;
    }
    public boolean getPlayerTurn()
    {
        return playerTurn;
    }
    /**
     * manualFinish is set before the renderer is asked, and the activity closes only when
     * killMatch returns true; this needs the renderer to exist already.
     */
    public void onKillMatch()
    {
        manualFinish=true;
        if(onlineMatchGLRenderer.killMatch())
            finish();
    }
    boolean ready1=false;
    public boolean getReady()
    {
        return ready;
    }

    public DatabaseReference getmDatabase() {
        return this.mDatabase;
    }

    @Override
    protected void onPause() {
        mSensorManager.unregisterListener(mShakeDetector);
        super.onPause();
        // GLSurfaceView's onPause and onResume need setRenderer to have run first, which is why
        // both are guarded by rendererSet.
        if(rendererSet) {
            adView.pause();
            glSurfaceView.onPause();
        }
    }
    @Override
    protected void onResume() {
        // Ideally a game should implement onResume() and onPause()
        // to take appropriate action when the activity looses focus

        mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        super.onResume();
        if(rendererSet) {
            glSurfaceView.onResume();
            adView.resume();
        }

    }
    @Override
    protected void onDestroy() {
        // Destroyed without finish (a rebuilt screen): the listeners go all the same.
        for (Map.Entry<DatabaseReference, ValueEventListener> pair : listenerMap.entrySet()) {
            pair.getKey().removeEventListener(pair.getValue());
        }
        // The banner exists wherever ES 2.0 does.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Detaching before super.finish keeps callbacks from running and writing to the database while
     * the activity closes.
     */
    @Override public void finish(){
        // detach every database listener registered so far
        Iterator<Map.Entry<DatabaseReference, ValueEventListener>> it = listenerMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<DatabaseReference, ValueEventListener> pair = it.next();
            pair.getKey().removeEventListener(pair.getValue());
        }
        super.finish();
    }

    /**
     * The & operator evaluates both tests, so only the first press of a held back key is handled
     * here.
     */
    @Override public boolean onKeyDown(int KeyCode , KeyEvent event) {
        boolean retVal = false;
        if ((KeyCode == KeyEvent.KEYCODE_BACK)
                & (event.getRepeatCount() == 0)) {
            // Handle the back button
            if(rendererSet) {
                onlineMatchGLRenderer.onBackPressed();
                Log.w("wat", "onKeyDown");
            }
            else {
                // Before a renderer exists, back deletes the followed match record; if matchId is
                // still null, nothing is removed.
                removeMatchData(mDatabase, matchId, MATCH_LIST);
                finish();
            }

            retVal = true;
        } else {
            // Standard Activity behavior
            retVal = super.onKeyDown(KeyCode, event);
        }
        return retVal;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Attached while this device's own match waits with stat 1. It scans the list in the HashMap's
     * iteration order, stopping at this user's own key, and sets CheekyFound when it meets another
     * stat-1 match first. It then pings the own match, which fires PickedMatchListener again, and
     * detaches itself after one pass. So while the match waits, the two listeners keep triggering
     * each other.
     */
    final ValueEventListener CheekyChecker=new ValueEventListener(){
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            listenerMap.put(dataSnapshot.getRef(), this);
            HashMap<String, OnlineMatch> matches = dataSnapshot.getValue(typeHashmap);
            if (matches != null) {
                // look for a waiting match listed before our own one
                for (Map.Entry<String, OnlineMatch> entry : matches.entrySet()) {
                    Object key = entry.getKey();

                    if (key.equals(userId))

                    {
                        break;
                    }
                    if(matches.get(key).getStat()==1){
                        CheekyFound=true;
                        break;
                    }
                }
                // Writing startTime changes the own match node, which fires PickedMatchListener so
                // that it can act on CheekyFound.
                pingMatch(mDatabase, userId, MATCH_LIST);


            }

            mDatabase.child(MATCH_LIST).removeEventListener(this);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    private boolean CheekyFound=false;

    /**
     * Follows one match node and branches on whether this device created it. Its own writes to
     * that node fire it again on both devices, so each callback handles one step of the state
     * sequence.
     */
    final ValueEventListener PickedMatchListener = new ValueEventListener() {

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            OnlineMatch onlineMatch = snapshot.getValue(OnlineMatch.class);
            listenerMap.put(snapshot.getRef(), this);
            if (onlineMatch != null) {


                matchId=onlineMatch.getUserId();
                // Creator side: matchId equals this user's id.
                if(onlineMatch.getUserId().equals(userId)) {
                    firstPlayer=true;
                    if(onlineMatch.getStat() == 1) {
                        if(!CheekyFound) {
                            mDatabase.child(MATCH_LIST).addValueEventListener(CheekyChecker);
                            listenerMap.put(mDatabase.child(MATCH_LIST), CheekyChecker);
                        }
                            else
                            {
                                // Another waiting match was seen, so this device deletes its own
                                // match and goes back to the list listener, which then joins the
                                // first stat-1 match it meets.
                                removeMatchData(mDatabase, userId, MATCH_LIST);
                                addRemoveListenersBackward(mDatabase, MATCH_LIST, onlineMatch.getUserId(), this, MatchListListener);
                                CheekyFound=false;
                            }
                    }

                    else if(onlineMatch.getStat() == 2) {
                        if(!onlineMatch.getSecondUserId().equals("666")&&(onlineMatch.getConfirmedSecondUserId().equals("666"))){
                            onlineMatch.setConfirmedSecondUserId(onlineMatch.secondUserId);
                            onlineMatch.setStat(3);
                            onlineMatch.setSeed(getNewRandomSeed());
                            deckSeed = onlineMatch.getSeed();
                            onlineMatch.setFirstPlayerTurn(true);

                            playerTurn= onlineMatch.isFirstPlayerTurn();
                            writeMatchData(mDatabase, onlineMatch, MATCH_LIST );

                        }

                    }
                    else if(onlineMatch.getStat() == 4){
                        onlineMatch.setStat(3);

                        deckSeed = onlineMatch.getSeed();
                        playerTurn= onlineMatch.isFirstPlayerTurn();
                        writeMatchData(mDatabase, onlineMatch, MATCH_LIST );


                    }
                    else if(onlineMatch.getStat() == 3)
                    {
                        ready=true;

                        // The record gives the turn to the creator while the local flag still says
                        // otherwise, so the buffer holds the opponent's play and the renderer
                        // animates it.
                        if(onlineMatch.isFirstPlayerTurn()&&(playerTurn==false)) {
                            playerTurn = true;
                            onlineMatchGLRenderer.setAnimationStep(1f);
                            onlineMatchGLRenderer.changePlayerTurn(onlineMatch.getBuffer());
                        }


                        // A pending local play is written together with firstPlayerTurn=false,
                        // which hands the turn to the second player and stamps the time of the
                        // play.
                        if(isPlayList) {
                            onlineMatch.setBuffer(playList);
                            onlineMatch.setFirstPlayerTurn(false);
                            playerTurn = false;
                            onlineMatch.setLastPlayTime(System.currentTimeMillis());
                            writeMatchData(mDatabase, onlineMatch, MATCH_LIST);
                            isPlayList = false;
                        }
                        if(onlineMatchGLRenderer!=null) {
                            // Only the creator deals: when every hand is empty, it writes a new
                            // seed and a null buffer, and the second player sees this as a seed
                            // change with a null buffer.
                            if (onlineMatchGLRenderer.isAllEmpty() && onlineMatch.getBuffer() != null) {
                                // all hands played: deal a new round
                                onlineMatch.setSeed(getNewRandomSeed());
                                onlineMatch.setFirstPlayerTurn(true);
                                onlineMatch.setBuffer(null);
                                playerTurn = true;
                                deckSeed = onlineMatch.getSeed();
                                onlineMatchGLRenderer.newRound(deckSeed);
                                writeMatchData(mDatabase, onlineMatch, MATCH_LIST);
                            }
                        }
                    }
                }
                else {
                    // Joiner side: only the device named in confirmedSecondUserId goes on; any
                    // stat other than 3 sends it back to the list listener.
                    firstPlayer=false;
                    if(onlineMatch.getStat() == 3) {
                        if(onlineMatch.getConfirmedSecondUserId().equals(userId)) {
                            // If another joiner overwrote secondUserId, this device writes its own
                            // id back.
                            if(!onlineMatch.getSecondUserId().equals(userId)) {
                                onlineMatch.setSecondUserId(userId);
                                writeMatchData(mDatabase, onlineMatch, MATCH_LIST );
                            }
                            // First sync: the seed is taken, and the turn is the opposite of
                            // firstPlayerTurn because this device plays second.
                            if(deckSeed==0) {
                                deckSeed = onlineMatch.getSeed();
                                playerTurn= !onlineMatch.isFirstPlayerTurn();
                                ready=true;
                            }
                            else if(deckSeed!=onlineMatch.getSeed())
                                if(onlineMatch.getBuffer()==null) {
                                    deckSeed = onlineMatch.getSeed();
                                    playerTurn = !onlineMatch.isFirstPlayerTurn();
                                    ready = true;
                                    onlineMatchGLRenderer.newRound(deckSeed);
                                }
                        // For the second player, firstPlayerTurn=false means its turn has come and
                        // the buffer holds the creator's play.
                        if (!onlineMatch.isFirstPlayerTurn()&&(playerTurn==false)) {
                            playerTurn = true;
                            onlineMatchGLRenderer.setAnimationStep(1f);
                            onlineMatchGLRenderer.changePlayerTurn(onlineMatch.getBuffer());
                        }
                        else
                            if(System.currentTimeMillis() - onlineMatch.getLastPlayTime()>oneMinuteInMillis)
                            onlineMatch.setPlayerActive(false);

                        // Writing firstPlayerTurn=true hands the turn back to the creator.
                        if(isPlayList) {
                            onlineMatch.setBuffer(playList);
                            onlineMatch.setFirstPlayerTurn(true);
                            playerTurn = false;
                            onlineMatch.setLastPlayTime(System.currentTimeMillis());
                            writeMatchData(mDatabase, onlineMatch, MATCH_LIST );
                            isPlayList = false;
                        }
                    }
                        else
                        {
                            addRemoveListenersBackward(mDatabase, MATCH_LIST, onlineMatch.getUserId(), this, MatchListListener);
                        }
                    }
                }
                // The renderer is built once, on the first callback with stat 3 and a known seed;
                // matchId is set again here before the game view replaces the status text.
                if(onlineMatch.getStat() == 3&&deckSeed!=0) {
                    if (rendererSet == false) {
                        matchId = onlineMatch.getUserId();
                        onlineMatchGLRenderer = new OnlineMatchGLRenderer(context);
                        glSurfaceView.setRenderer(onlineMatchGLRenderer);
                        rendererSet = true;
                        // Side accessories are read from preferences, and 0 is used when a key is
                        // absent.
                        onlineMatchGLRenderer.setAccesories(MainApplication.preferences.getInt("RightSide",0),MainApplication.preferences.getInt("LeftSide",0));
                        layout.addView(glSurfaceView);
                        layout.addView(adView, adParams);
                        setContentView(layout);
                    }
                }
                else
                {
                    // A stat of 888 makes this device delete the followed match.
                    if(onlineMatch.getStat() == 888)
                    {
                        removeMatchData(mDatabase, matchId, MATCH_LIST);
                    }

                }
            } else {
                // match is gone
                finish();
            }
        }
    

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };
    /**
     * Watches the whole match list until this device settles on one match;
     * addRemoveListenersForward then detaches it and attaches PickedMatchListener to that match.
     */
    final ValueEventListener MatchListListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {

            listenerMap.put(snapshot.getRef(), this);
            HashMap<String, OnlineMatch> matches = snapshot.getValue(typeHashmap);

            boolean joined=false;
            if (matches != null) {
                OnlineMatch onlineMatch = matches.get(userId);
                if(onlineMatch!=null) //userId is in a match as a firstUser

                {
                    // Example: a lastPlayTime 200000 ms ago is over 3 × 60000 = 180000, so the own
                    // match is deleted; the deletion fires this listener again with no own match.
                    if(System.currentTimeMillis() - onlineMatch.getLastPlayTime()>oneMinuteInMillis*3)
                    {
                        removeMatchData(mDatabase,onlineMatch.getUserId(),MATCH_LIST);
                      }
                    else
                    if(onlineMatch.getStat()==1)
                {
                    addRemoveListenersForward(mDatabase,MATCH_LIST, userId, this, PickedMatchListener);
                } else         if(onlineMatch.getStat()==3&onlineMatch.getBuffer()==null)
                {
                    onlineMatch.setStat(4);
                    writeMatchData(mDatabase, onlineMatch, MATCH_LIST );
                    addRemoveListenersForward(mDatabase,MATCH_LIST, userId, this, PickedMatchListener);
                }
                    else        {
                    removeMatchData(mDatabase,onlineMatch.getUserId(),MATCH_LIST);
                }

                }
                else { //check for other players
                    Object secondUserKey=isSecondPlayerInMatch(matches);
                    if(secondUserKey==null) {  //not in second players
                        Iterator<Map.Entry<String, OnlineMatch>> iterator = matches.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, OnlineMatch> entry = iterator.next();
                            Object key = entry.getKey();

                            // Scanning stops at the first stat-1 match, which is joined with stat
                            // 2 and this user as secondUserId; stat-4 matches met before it are
                            // deleted.
                            if (matches.get(key).stat == 1) {
                                // join the first waiting match
                                writeMatchData(mDatabase, matches, key, 2,null,MATCH_LIST,userId);
                                addRemoveListenersForward(mDatabase,MATCH_LIST, matches.get(key).userId, this, PickedMatchListener);
                                joined=true;
                                break;
                            } else if (matches.get(key).stat == 4) {
                                removeMatchData(mDatabase,key.toString(),MATCH_LIST);

                            }
                        }
                        // After a full loop without a join, hasNext is false, so a new waiting
                        // match is created; after a join, joined blocks this.
                        if (!iterator.hasNext()&&!joined) {
                            writeNewMatch(mDatabase, userId, MATCH_LIST);
                            addRemoveListenersForward(mDatabase,MATCH_LIST, userId, this, PickedMatchListener);
                        }

                    }
                    else //userId as second player
                    {
                        // This device is listed as second player somewhere; it resumes that match
                        // only if the match is fresh, started (stat 3) and has an empty buffer,
                        // and deletes it otherwise.
                        OnlineMatch onlineMatch1 = matches.get(secondUserKey);
                        //check if it's still active
                        if(System.currentTimeMillis() - onlineMatch1.getLastPlayTime()>oneMinuteInMillis*3) {
                            removeMatchData(mDatabase,onlineMatch1.getUserId(),MATCH_LIST);
                             }
                        else {
                            if (onlineMatch1.getStat() == 3 & onlineMatch1.getBuffer() == null)
                            {
                                onlineMatch1.setStat(4);

                                writeMatchData(mDatabase, onlineMatch1, MATCH_LIST);
                                addRemoveListenersForward(mDatabase, MATCH_LIST, onlineMatch1.getUserId(), this, PickedMatchListener);
                            } else {
                                removeMatchData(mDatabase,onlineMatch1.getUserId(),MATCH_LIST);
                            }
                        }

                    }
                }

            } else {
                // An empty or missing list means no one is waiting, so this device creates the
                // first match.
                writeNewMatch(mDatabase, userId, MATCH_LIST);
                addRemoveListenersForward(mDatabase,MATCH_LIST, userId, this, PickedMatchListener);
            }
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }


    };
    // returns the key of the match where userId is the second player, removing matches without one
    Object isSecondPlayerInMatch(HashMap<String, OnlineMatch > matchMap)
    {
        // The Character '0' never equals a String key, so null is returned only when no record
        // names userId; if several do, the last one in iteration order wins.
        Object nothingFound='0';
        for (Map.Entry<String, OnlineMatch> entry : matchMap.entrySet()) {
            Object key = entry.getKey();
            if (matchMap.get(key).getSecondUserId() != null) {
                if (matchMap.get(key).getSecondUserId().equals(userId)) {
                    nothingFound = key;
                }
            } else removeMatchData(mDatabase, key.toString(), MATCH_LIST);
        }
        if(nothingFound.equals('0')) return null;
        else
        return nothingFound;
    }

        /**
         * Overwrites the whole record under the match's userId; a null match writes nothing.
         */
        public void writeMatchData(DatabaseReference databaseReference, OnlineMatch onlineMatch, String MATCH_LIST) {
            if(onlineMatch!=null) {
                databaseReference.child(MATCH_LIST).child(onlineMatch.userId).setValue(onlineMatch);
            }

    }

    /**
     * Writes only the stat field; a stat of -1 or a null matchId writes nothing.
     */
    public void writeMatchData(DatabaseReference databaseReference, String matchId, String MATCH_LIST,int stat) {
        if(matchId!=null) {
            if(stat!=-1)
                databaseReference.child(MATCH_LIST).child(matchId).child("stat").setValue(stat);
        }

    }

    /**
     * Changing startTime makes every value listener on that match node fire, so it is used to
     * force a fresh callback.
     */
    public void pingMatch(DatabaseReference databaseReference, String matchId, String MATCH_LIST) {
            databaseReference.child(MATCH_LIST).child(matchId).child("startTime").setValue(System.currentTimeMillis());

    }

    public void removeMatchData(DatabaseReference databaseReference, String matchId, String MATCH_LIST) {
        if(matchId!=null) {

            databaseReference.child(MATCH_LIST).child(matchId).removeValue();
        }

    }
    /**
     * -1 and null mean "leave this field as it is"; the object inside the map is changed in place
     * and then written whole.
     */
    public void writeMatchData(DatabaseReference databaseReference, HashMap<String, OnlineMatch > matches,Object matchKey, int stat, List<Integer> buffer, long startTime, String secondUserId, String MATCH_LIST) {

        OnlineMatch onlineMatch = matches.get(matchKey);
        if(stat!=-1)
            onlineMatch.setStat(stat);
        if(buffer!=null)
            onlineMatch.setBuffer(buffer);
        if(startTime!=-1)
            onlineMatch.setStartTime(startTime);
        if(secondUserId!=null)
            onlineMatch.setSecondUserId(secondUserId);
        databaseReference.child(MATCH_LIST).child(onlineMatch.userId).setValue(onlineMatch);
    }


    /**
     * Used for joining: it sets secondUserId and stat on the map entry and writes the whole record
     * back under its creator's id.
     */
    public void writeMatchData(DatabaseReference databaseReference, HashMap<String, OnlineMatch > matches,Object matchKey, int stat, List<Integer> buffer, String MATCH_LIST, String secondUserId) {
        OnlineMatch onlineMatch = matches.get(matchKey);
        if(secondUserId!=null)
        onlineMatch.setSecondUserId(secondUserId);
        if(stat!=-1)
        onlineMatch.setStat(stat);
        if(buffer!=null)
            onlineMatch.setBuffer(buffer);
        databaseReference.child(MATCH_LIST).child(onlineMatch.userId).setValue(onlineMatch);
    }

    public long getNewRandomSeed()
    {
        // Math.random() lies in [0, 1), so the cast truncates, for example 0.12345 × 10000 → 1234.
        return (long)(Math.random()*10000);//some random value between 0 and 9999
    }

    /**
     * Creates a new match keyed by userId, built from userId, the current time and 1, which is the
     * stat that joiners look for.
     */
    public void writeNewMatch(DatabaseReference databaseReference,String userId, String MATCH_LIST) {
        //creating match element
        OnlineMatch onlineMatch = new OnlineMatch(userId, System.currentTimeMillis(), 1);
        databaseReference.child(MATCH_LIST).child(userId).setValue(onlineMatch);
    }

    /**
     * Moves from watching the whole list to watching one match, and records the new pair in
     * listenerMap.
     */
    public void addRemoveListenersForward(DatabaseReference databaseReference, String firstChild, String secondChild, ValueEventListener toBeRemovedListener, ValueEventListener toBeAddedListener) {
        databaseReference.child(firstChild).removeEventListener(toBeRemovedListener);
        databaseReference.child(firstChild).child(secondChild).addValueEventListener(toBeAddedListener);
        listenerMap.put(databaseReference.child(firstChild).child(secondChild), toBeAddedListener);
    }
    /**
     * The reverse move, from one match back to the whole list.
     */
    public void addRemoveListenersBackward(DatabaseReference databaseReference, String firstChild, String secondChild, ValueEventListener toBeRemovedListener, ValueEventListener toBeAddedListener) {
        databaseReference.child(firstChild).child(secondChild).removeEventListener(toBeRemovedListener);
        databaseReference.child(firstChild).addValueEventListener(toBeAddedListener);
        listenerMap.put(databaseReference.child(firstChild), toBeAddedListener);
    }
    /**
     * Example: play {5, 12} gives playList [5, 12]. The ping fires PickedMatchListener, which
     * writes the play on its next stat-3 callback, so matchId must already be set.
     */
    public void sendMatchData(int[] play) {
        playList=new ArrayList<Integer>();
        for(int i=0;i<play.length;i++) playList.add(i,play[i]);
        isPlayList=true;
        pingMatch(mDatabase,matchId,MATCH_LIST);

    }

    public void setReady1(boolean ready1) {
        this.ready1=ready1;
    }
}
