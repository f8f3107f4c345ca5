/*
 * Runs a whole wiki app inside one Android activity by swapping layouts with setContentView. It
 * shows a wiki list, a topic page, a search list, an info page or an add/edit form. The list of
 * wikis comes from the Firebase Realtime Database node "wikis", which maps push keys to display
 * names. Each wiki's topics live under a node named by its push key, and topic images live in
 * Firebase Storage at "<key>/<topic name>". The topic stored under child "0", read back as
 * topics.getFirst(), is the wiki's home topic and holds the password and the public/protected
 * flag. Methods share state through fields, so calls run in order: onCreate's listener, then
 * confirmWiki, setDataBase's listener, decide and mainLoad.
 */
package com.nortara.azz.idziotipedia;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Because almost every screen is a layout swap inside this one activity, view fields are re-bound
 * after each setContentView. A method that reads a view field must run after the method that last
 * bound it.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Repointed several times: at the "wikis" node for the wiki list, at a wiki's push-key node
     * once a wiki is chosen, and briefly back at "wikis" while an entry is renamed or removed.
     * Child writes such as database.child(id) only hit topics while it points at the wiki node.
     */
    DatabaseReference database;
    /**
     * Remembers the node the per-wiki listener was attached to, so setDataBase and onDestroy
     * detach it from the same reference even after database has been repointed.
     */
    DatabaseReference wikiRef;
    ValueEventListener wikisListener;
    ValueEventListener wikiListener;
    StorageReference path;
    StorageReference storage;
    Topic topic;
    FireBaseTopic fireTopic;
    /**
     * Static so the static helpers isInHomeCheck and setPic can reach the topic views. mainLoad
     * re-binds namer, button, pic and imp on every topic render.
     */
    static TextView namer;
    TextView typer;
    TextView descripter;
    TextView birthdeath;
    TextView txt;
    EditText etNamer;
    EditText etBirtdeath;
    EditText etTyper;
    EditText etDescripter;
    ImageView addPic;
    static Button button;
    LinearLayout boss;
    View viewPermission;
    AlertDialog ad;
    AlertDialog.Builder build;
    static Context context;
    BottomNavigationView navigation;
    /**
     * Assigned in onCreateOptionsMenu. Every screen method toggles their visibility, so the
     * options menu must have been created before any screen method runs.
     */
    static MenuItem itemHome;
    Menu menu;
    static MenuItem itemBack;
    static MenuItem itemSearch;
    static MenuItem itemAds;
    static MenuItem itemWikiName;
    static MenuItem itemDelWiki;
    static MenuItem itemDel;
    static MenuItem itemPass;
    static MenuItem itemType;
    static MenuItem itemWikiChange;
    SearchView searchView;
    AdView mAdView;
    InterstitialAd mInterstitialAd;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    Bitmap thePic;
    /**
     * Shown through show() while a database or storage write is pending. The first "wikis"
     * snapshot dismisses it, and so does a cancelled listener.
     */
    static ProgressDialog loadingDialog;
    Uri file;
    ListView lv;

    /**
     * Used only by the automatic wiki walk in searchWiki, where reaching this name in the list
     * ends the walk and resets the saved index to the first wiki.
     */
    static String savedWiki = "Nerd Run";
    /**
     * Text copied into the create-wiki name field. showWikis sets it to a fixed sentinel string
     * that newWiki treats as "leave the field as it is".
     */
    static String newWikiName;
    /**
     * Static, so it survives restart() within the same process. Once a wiki has been opened or
     * created, the "load your last wiki?" prompt is not offered again.
     */
    static boolean askContinue = true;
    static final String errorMsg = "Oops, something went wrong with our database. We suggest you to restart the app.";

    static final int none = R.drawable.none;
    String wiki;
    /**
     * Rebuilt from each snapshot of the current wiki's node in child order. Index 0 is the home
     * topic, which getFirst() reads for the password and editable flag.
     */
    static LinkedList<Topic> topics = new LinkedList<>();
    /**
     * Filled with every topic id of a snapshot before any Topic is built from that snapshot.
     */
    static LinkedList<String> idPic;

    /**
     * Visibility of the imp container, kept static so it carries over each mainLoad. It stays
     * INVISIBLE until setPic first runs, and restart() resets it.
     */
    static int visibleInvisible = View.INVISIBLE;
    static ImageView pic;
    static LinearLayout imp;
    /**
     * -1 means the editor is adding a new topic; zero or more is the index in topics of the topic
     * being edited. decide reads it to choose which topic to show after a save.
     */
    int edited = -1;

    /**
     * True while the home topic is displayed. In that state the main button shows instructions
     * instead of navigating home.
     */
    static boolean isInHome = true;
    /**
     * True on the topic page and false inside the editor. home() and the navigation handlers use
     * it to decide whether leaving needs a confirmation or a tempSave.
     */
    boolean isInMain = true;
    /**
     * When true, decide shows the home topic instead of an edited or newly created one. It is set
     * on first load, after a delete and when going home.
     */
    boolean atStart = true;
    /**
     * Counts calls to showInterAd since the last interstitial was shown, to space ads out.
     */
    int adTime = 0;
    /**
     * While true, new snapshots of the wiki rebuild topics but do not call decide, so a remote
     * change does not pull the user off their screen. Local writes clear it first so that their
     * own snapshot re-renders the page.
     */
    boolean isInterrupting = false;
    boolean isInDel = false;
    /**
     * Records which action asked for permissions: 0 new topic, 1 edit topic, 2 new wiki.
     * onRequestPermissionsResult resumes that action after the grant.
     */
    int bPermission;
    /**
     * Lets only the first "wikis" snapshot run the start flow. Later updates just refresh the wiki
     * lists.
     */
    boolean notAsked = true;
    /**
     * Query changes re-render a list only while this is true. Tapping a list row clears it so the
     * collapse of the search view does not redraw the list.
     */
    boolean isSearch = true;
    String cType;
    /**
     * Screen mode: 1 for the wiki list, 2 for a wiki picked and loading, 3 inside a wiki (set by
     * decide). It routes search queries and decides whether the bottom navigation hides while
     * searching.
     */
    static int inWikis;
    /**
     * searchres, births, types and pics are parallel lists: the same index describes the same
     * matched topic for the search adapter.
     */
    LinkedList<String> searchres = new LinkedList<>();
    LinkedList<String> births = new LinkedList<>();
    LinkedList<String> types = new LinkedList<>();
    /**
     * Visible wiki names only, kept sorted by insertionSort. allWikis also holds hidden wikis,
     * stored without their marker, and is used for name-clash checks.
     */
    LinkedList<String> wikis = new LinkedList<>();
    LinkedList<String> allWikis = new LinkedList<>();
    LinkedList<Drawable> pics = new LinkedList<>();
    /**
     * Maps a wiki's display name, without the hidden marker, to its push key under "wikis". It is
     * filled from snapshots and by renames.
     */
    HashMap<String, String> wikiIdentifier = new HashMap<String, String>();
    String theChecker;
    String st;
    CharSequence searchText = "";
    Drawable draw;
    /**
     * editnamer through editDrawable snapshot either the displayed topic (setTop) or the
     * in-progress editor (tempSave). editLoad and useSave refill the form from them.
     */
    CharSequence editnamer = "";
    CharSequence editbirther = "";
    CharSequence edittyper = "";
    CharSequence editdescripter = "";
    Drawable editDrawable;
    String oldName;
    String id;
    Uri uri;
    String title;
    String wikisList = "Choose a wiki:";
    String setNameMsg = "Type this wiki's new name:";
    String startMsg = "Enter a new wiki's name:";
    String password = "";
    String passMsg = "Enter password:";
    String setPassMsg = "Type your new password:";
    String savedName;
    DataSnapshot lastSnapshot = null;
    CharSequence seq = "";
    String setWik;

    /**
     * Shrinks the font by one unit for each character beyond max. For example, a size of 40 with
     * 25 characters and max 20 gives an overflow of 5 and a new size of 35. The size is left alone
     * when shrinking would go below 1.
     */
    public void setTextFit(TextView t, String txt, int max){
        t.setText(txt);
        if(txt.length() <= max){
            return;
        }
        int overflow = txt.length() - max;
        if(t.getTextSize() - overflow < 1.0f){
            return;
        }
        t.setTextSize(t.getTextSize() - overflow);
    }

    /**
     * A name counts as hidden when it is missing from the visible list, because hidden wikis are
     * added only to allWikis.
     */
    public boolean isHiddenWiki(String name){
        for(String w : wikis){
            if(w.equals(name)){
                return false;
            }
        }
        return true;
    }

    /**
     * Start screen: hides every menu item and shows menuscreen, and each call counts toward the
     * interstitial throttle. Under the app-name build checked at the end, it goes straight to the
     * wiki list.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void setWiki() {
        showInterAd();
        itemBack.setVisible(false);
        itemSearch.setVisible(false);
        itemAds.setVisible(false);
        itemWikiName.setVisible(false);
        itemDelWiki.setVisible(false);
        itemDel.setVisible(false);
        itemPass.setVisible(false);
        itemType.setVisible(false);
        itemWikiChange.setVisible(false);
        itemHome.setVisible(false);

        setContentView(R.layout.menuscreen);
        AlertDialog.Builder check = new AlertDialog.Builder(this);
        check.setCancelable(false);
        check.setTitle(setWik);
        TextView msg = new TextView(this);
        msg.setText("You can create a new wiki by clicking the \"Create Wiki\" button, or browse the existing wikis with the \"Browse Wikis\" button.");
        msg.setPadding(100, 20, 0, 0);
        msg.setTextColor(Color.BLACK);
        check.setView(msg);
        check.setPositiveButton("Create Wiki", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        check.setNegativeButton("Browse Wikis", new DialogInterface.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        ad = check.create();
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        // In the build whose app name matches this string, the menu is skipped and the wiki list
        // is shown at once, which also starts the automatic walk in searchWiki.
        if(getString(R.string.app_name).equals("Purger")){
            showWikis(null);
        }
    }

    /**
     * Creating a wiki needs camera and external-storage permission. bPermission = 2 makes
     * onRequestPermissionsResult call this again with a null view once access is granted.
     */
    public void newWiki(View view){
        bPermission = 2;
        if (isPermitted()) {
            itemBack.setVisible(true);
            showInterAd();
            setContentView(R.layout.createwiki);
            showAd(R.id.adViewCreate, R.id.adHelperCreate);
            // Prefills the name field from a "no match" search, unless the sentinel set by
            // showWikis is present.
            if (!"praisemywikiagain".equals(newWikiName)) ((EditText) findViewById(R.id.enterwiki)).setText(newWikiName);
            findViewById(R.id.typeinfo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cType="If your wiki is public, everyone can add, edit and delete topics in it. But if your wiki is protected, only people who know your password can modify it.";
                    failedMsg(cType);
                }
            });
        } else {
            askPermissions();
        }
    }

    /**
     * Shows a one-button dialog with the given text. It is used for help text such as the
     * public/protected explanation.
     */
    public void failedMsg(String msg){
        AlertDialog.Builder check = new AlertDialog.Builder(this);
        check.setMessage(msg);
        check.setCancelable(false);
        check.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        ad = check.create();
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        ad.show();
    }

    /**
     * Validates the create-wiki form in a fixed order: blank name, reserved names, an existing
     * name (ignoring case), then names carrying the hidden marker. The password and repeat fields
     * must match and be non-blank. On success, a home topic with id "0" is built and
     * createFirstTopic writes it.
     */
    public void confirmedWiki(View view){
        boolean isOpen = ((RadioButton) findViewById(R.id.openopt)).isChecked();
        EditText vin = findViewById(R.id.enterwiki);
        EditText vip = findViewById(R.id.enterpass);
        EditText vir = findViewById(R.id.repeatpass);
        String ip = vip.getText().toString();
        String ir = vir.getText().toString();
        wiki = vin.getText().toString();
        if (isNadda(wiki)) {
            startMsg = "You cannot leave the field empty!";
            toast(startMsg);
        } else if (wiki.equals("wikis") || wiki.equals("MyWikiDev") || wiki.equals("passwords") || wiki.equals("editables") || wiki.equals("my wiki") || wiki.equals("mywiki") || wiki.equals("MyWiki") || wiki.equals("My Wiki")|| wiki.equals("MYWIKI")|| wiki.equals("MY WIKI")) {
            startMsg = "This name is reserved, please choose a different name.";
            toast(startMsg);
        } else if(doesWikiExist(wiki)){
            startMsg = "This wiki already exists, please choose a different name.";
            toast(startMsg);
        } else if(wiki.contains("/hiddenWiki/") && wiki.charAt(0) == '/'){
            wiki = getHiddenWiki(wiki);
            if(isNadda(wiki)) {
                startMsg = "You cannot leave the hidden wiki field empty!";
                toast(startMsg);
            }else if(!doesWikiExist(wiki)){
                id = "0";
                topic = new Topic(getResources().getDrawable(R.drawable.none), wiki, "Welcome to the " + wiki + " wikipedia!", id, change(-1.0), "", true);
                if(!ip.equals(ir)){
                    setPassMsg = "The two passwords don't match!";
                    toast(setPassMsg);
                } else if(isNadda(ip)){
                    setPassMsg = "You cannot leave the field empty!";
                    toast(setPassMsg);
                }
                else{
                    topic.setPassword(ip);
                    createFirstTopic(isOpen, "/hiddenWiki/");
                }
            }else{
                confirmWiki();
            }
        } else {
            id = "0";
            topic = new Topic(getResources().getDrawable(R.drawable.none), wiki, "Welcome to the " + wiki + " wikipedia!", id, change(-1.0), "", true);
            if(!ip.equals(ir)){
                setPassMsg = "The two passwords don't match!";
                toast(setPassMsg);
            } else if(isNadda(ip)){
                setPassMsg = "You cannot leave the field empty!";
                toast(setPassMsg);
            }
            else{
                topic.setPassword(ip);
                createFirstTopic(isOpen, "");
            }
        }
    }

    /**
     * Returns true when no topic description exceeds 15 words as counted by wordCount. decide uses
     * it in the special build.
     */
    public boolean isAllBS(){
        for(Topic t:topics){
            if(wordCount(t.getDescription().toString()) > 15){
                return false;
            }
        }
        return true;
    }

    /**
     * Starts at 1 and adds one for every space that follows a non-space. For "a b  c" the spaces
     * at 1 and 3 count and the one at 4 does not, giving 3. A trailing space adds one, and an
     * empty string gives 1.
     */
    public int wordCount(String n){
        int wordCount = 1;
        for (int i = 1; i < n.length(); i++) {
            if(n.charAt(i) == ' ' && n.charAt(i-1) != ' '){
                wordCount++;
            }
        }
        return wordCount;
    }

    /**
     * Sets up statics, ads, preferences and a loading dialog, then attaches a listener to "wikis".
     * Each delivery rebuilds the wiki lists and the name-to-key map. The first delivery also
     * dismisses the loading dialog, shows the start screen and may offer the last visited wiki.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        // Static lists persist across restart(), so idPic is replaced and inWikis reset to the
        // wiki-list mode before anything else runs.
        idPic = new LinkedList<>();
        super.onCreate(savedInstanceState);
        inWikis = 1;
        context = getApplicationContext();

        title = getString(R.string.app_name) + " | by Kip&Lou";
        setWik = "Welcome to " + getString(R.string.app_name) +"!";
        MobileAds.initialize(this, getString(R.string.app_id));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.inter_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloads the interstitial after each close, so showInterAd can find a loaded ad for the
        // next show.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        sharedPref = getPreferences(Context.MODE_PRIVATE);
        setTitle(title);

        storage = FirebaseStorage.getInstance().getReference();
        setContentView(R.layout.loading_screen);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Loading...");
        show();
        database = FirebaseDatabase.getInstance().getReference("wikis");
        wikisListener = database.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                wikis.clear();
                allWikis.clear();
                // Visible entries go into the sorted list, allWikis and the map. Hidden ones go
                // into allWikis and the map only, under their stripped name, so they can be opened
                // by name but are never listed.
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    if(!(postSnapshot.getValue().toString().contains("/hiddenWiki/") && postSnapshot.getValue().toString().charAt(0) == '/')) {
                        insertionSort(wikis, postSnapshot.getValue().toString());
                        allWikis.add(postSnapshot.getValue().toString());
                        wikiIdentifier.put(postSnapshot.getValue().toString(), postSnapshot.getKey());
                    } else {
                        allWikis.add(getHiddenWiki(postSnapshot.getValue().toString()));
                        wikiIdentifier.put(getHiddenWiki(postSnapshot.getValue().toString()), postSnapshot.getKey());
                    }
                }
                if(wikis.isEmpty()) {
                    wikisList = "Choose a wiki(currently no wikis):";
                }else{
                    wikisList = "Choose a wiki:";
                }
                if(notAsked) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Turns the push key saved in preferences back into a display name. It is null
                    // when nothing matches, and that skips the continue prompt below.
                    wiki = getWikiName();
                    setWiki();
                    // The prompt appears only with a resolvable last wiki, before any wiki was
                    // opened in this process, and outside the special build.
                    if(!isNadda(wiki) && askContinue && !getString(R.string.app_name).equals("Purger")){
                        continueWiki();
                    }
                    notAsked = false;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                loadingDialog.dismiss();
                toast(errorMsg);
            }

        });
    }

    /**
     * Reverse lookup by scanning the map for the saved push key. Saving the key instead of the
     * name keeps this working after a rename.
     */
    public String getWikiName(){
        for(Map.Entry<String, String> e : wikiIdentifier.entrySet()){
            if(e.getValue().equals(getWiki())){
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * Puts the loading layout behind the prompt. "Yes" opens the wiki already stored in the wiki
     * field by onCreate, and "No" returns to the menu screen.
     */
    public void continueWiki(){
        setContentView(R.layout.loading_screen);
        AlertDialog.Builder check = new AlertDialog.Builder(this);
        check.setMessage("Your last visited wiki is: \"" + wiki + "\". Do you want to load it?");
        check.setCancelable(false);
        check.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                confirmWiki();
            }
        });
        check.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                setContentView(R.layout.menuscreen);
            }
        });
        ad = check.create();
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        ad.show();
    }

    // Drops the "/hiddenWiki/" marker from a stored wiki name
    public String getHiddenWiki(String stored){
        // Collects characters and empties the buffer whenever it equals "/hiddenWiki/", so only a
        // marker at the very start is removed. For example, "/hiddenWiki/Cats" empties after 12
        // characters and returns "Cats". Text without the marker comes back unchanged.
        String name = "";
        for (int i = 0; i < stored.length(); i++) {
            name += stored.charAt(i);
            if(name.equals("/hiddenWiki/")){
                name = "";
            }
        }
        return name;
    }

    /**
     * Requires wiki to hold a name present in wikiIdentifier. It saves that wiki's key, points
     * database at the wiki's node, attaches the topic listener and shows the loading dialog until
     * the first snapshot renders.
     */
    public void confirmWiki(){
        askContinue = false;
        saveWiki();
        database = FirebaseDatabase.getInstance().getReference(wikiIdentifier.get(wiki));
        setDataBase();
        show();
    }

    /**
     * Detaches the listener of the previous wiki first, so only the current wiki's updates drive
     * the UI and the topics list.
     */
    public void setDataBase(){
        if (wikiListener != null) wikiRef.removeEventListener(wikiListener);
        wikiRef = database;
        wikiListener = database.addValueEventListener(new ValueEventListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Any child that fails to map to FireBaseTopic, or any other failure while
                // rebuilding, ends in an error toast instead of a crash.
                try {
                    lastSnapshot = dataSnapshot;
                    topics.clear();
                    idPic.clear();
                    // The ids are collected in a full pass before the Topic objects are built in a
                    // second pass over the same children.
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        idPic.add(postSnapshot.getValue(FireBaseTopic.class).id);
                    }
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        fireTopic = postSnapshot.getValue(FireBaseTopic.class);
                        topics.add(new Topic(fireTopic, getApplicationContext(), wikiIdentifier.get(wiki), storage));
                    }
                    // An empty node means the wiki was deleted, for example by deleteWiki removing
                    // the whole node. Its entry under "wikis" is removed as well, database is
                    // pointed back at the wiki key, and the activity restarts.
                    if (topics.isEmpty()) {
                        database = FirebaseDatabase.getInstance().getReference("wikis");
                        database.child(wikiIdentifier.get(wiki)).removeValue();
                        database = FirebaseDatabase.getInstance().getReference(wikiIdentifier.get(wiki));
                        toast("This wiki has been deleted, please choose an other wiki.");
                        restart();
                    } else if (!isInterrupting) {
                        decide();
                    }
                    // Compares every pair of children by name. When two different keys share a
                    // name, the second one's image and record are removed and the method returns;
                    // the write triggers another snapshot that repeats the check. For example,
                    // with keys A and B both named "Cats", the pair (A, B) deletes B.
                    for (DataSnapshot postSnapshot1 : dataSnapshot.getChildren()) {
                        for (DataSnapshot postSnapshot2 : dataSnapshot.getChildren()) {
                            if (postSnapshot1.getValue(FireBaseTopic.class).getName().equals(postSnapshot2.getValue(FireBaseTopic.class).getName()) && !postSnapshot1.getKey().equals(postSnapshot2.getKey())) {
                                path = storage.child(wikiIdentifier.get(wiki) + "/" + postSnapshot2.getValue(FireBaseTopic.class).getName());
                                path.delete();
                                database.child(postSnapshot2.getKey()).removeValue();
                                toast(errorMsg);
                                return;
                            }
                        }
                    }
                } catch (Exception e){
                    toast(errorMsg);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                loadingDialog.dismiss();
                toast(errorMsg);
            }
        });
    }

    /**
     * Shows the full wiki list: it resets the search text and the prefill sentinel, then lets
     * searchWiki render and wire the list.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showWikis(View view){
        showInterAd();
        newWikiName = "praisemywikiagain";
        searchText = "";
        searchWiki();
    }

    /**
     * Returns a random value in [0, 1) that differs from old by retrying on an exact repeat. With
     * -1.0 the first draw is accepted, and for picture tokens an edit always gets a value other
     * than the previous one.
     */
    public double change(double old){
        double r = Math.random();
        if(r == old){
            return change(old);
        }
        return r;
    }

    /**
     * Case-insensitive match against allWikis, so hidden wikis also block a name. For example,
     * "cats" clashes with "Cats".
     */
    public boolean doesWikiExist(String wName){
        for(String wiki:allWikis){
            if(wiki.toLowerCase().equals(wName.toLowerCase())){
                return true;
            }
        }
        return false;
    }

    /**
     * Compares character codes, so every uppercase ASCII letter sorts before every lowercase one
     * ('Z' is 90, 'a' is 97). When one string is a prefix of the other, the shorter one is
     * smaller, and equal strings also return true. For example, "Cat" against "Cats" gives true.
     */
    public boolean isSmaller(String a, String b){
        int min = Math.min(a.length(), b.length());
        for (int i = 0; i < min; i++) {
            if(a.charAt(i) < b.charAt(i)){
                return true;
            } else if(a.charAt(i) > b.charAt(i)){
                return false;
            }
        }
        return min == a.length() ? true:false;
    }

    /**
     * Inserts item before the first element that is not smaller than it, keeping the list sorted.
     * Equal names go after their duplicates. For example, with [Ant, Cat] and "Bee", Ant is
     * smaller and Cat is not, so "Bee" goes in at index 1.
     */
    public void insertionSort(LinkedList<String> list, String item){
        int i = 0;
        for(; i < list.size(); i++){
            if(!isSmaller(list.get(i), item)) {
                break;
            }
        }
        list.add(i, item);
    }

    /**
     * Password gate for adding (isEdit false) or editing (isEdit true) a topic. A blank or wrong
     * entry re-opens the dialog with an updated message. A match caches the password in the
     * password field, so later protected actions compare against it and skip the prompt.
     */
    public void askPass(final View v, final boolean isEdit){
        final EditText input = new EditText(this);
        input.setText("");
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AlertDialog.Builder check = new AlertDialog.Builder(this);
        check.setMessage(passMsg);
        check.setCancelable(false);
        check.setView(input);
        check.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (isNadda(input.getText().toString())) {
                    passMsg = "You cannot leave the field empty!";
                    askPass(v, isEdit);
                } else if (input.getText().toString().equals(topics.getFirst().getPassword())) {
                    passMsg = "Enter password:";
                    password = input.getText().toString();
                    if (isEdit) {
                        edit(v);
                    } else {
                        newt(v);
                    }
                } else {
                    passMsg = "Wrong password, try again:";
                    askPass(v, isEdit);
                }
            }
        });
        check.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                passMsg = "Enter password:";
            }
        });
        ad = check.create();
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        ad.show();
    }

    /**
     * Inclusive on both ends. For example, (0, 4) scales Math.random() by 5 and truncates, giving
     * 0 to 4. searchWiki calls it with size - 1 so the index stays in range.
     */
    public int random(int min, int max){
        return min + (int)(Math.random() * ((max+1) - min));
    }

    /**
     * Stores the push key, not the display name, so getWikiName still finds the wiki after it is
     * renamed.
     */
    public void saveWiki(){
        editor = sharedPref.edit();
        editor.putString("wiki", wikiIdentifier.get(wiki));
        editor.apply();
    }

    public String getWiki(){
        return sharedPref.getString("wiki", "");
    }

    /**
     * The saved index is the name of the next wiki the automatic walk in searchWiki will open.
     * getIndex returns null before the first save.
     */
    public void saveIndex(String index){
        editor = sharedPref.edit();
        editor.putString("index", index);
        editor.apply();
    }

    public String getIndex(){
        return sharedPref.getString("index", null);
    }

    /**
     * Renders the topic page shell: it renames the home topic to the stripped wiki name, shows the
     * in-wiki menu items, inflates activity_main and re-binds the static views. Callers then call
     * setTopic on a Topic to fill those fresh views, so this must come first.
     */
    public void mainLoad(){
        topics.getFirst().setName(getHiddenWiki(wiki));
        itemBack.setVisible(false);
        itemSearch.setVisible(false);
        itemAds.setVisible(true);
        itemWikiName.setVisible(true);
        itemDelWiki.setVisible(true);
        itemDel.setVisible(false);
        itemPass.setVisible(true);
        itemType.setVisible(true);
        itemWikiChange.setVisible(true);
        // In this app-name build, the home topic's password is copied into the cache, so protected
        // actions run without a prompt.
        if(getString(R.string.app_name).equals("MyWikiDev")){
            password = topics.getFirst().getPassword();
        }
        setTitle(title);
        isInMain = true;
        setContentView(R.layout.activity_main);
        namer = findViewById(R.id.textView);
        birthdeath = findViewById(R.id.textView4);
        typer = findViewById(R.id.textView5);
        descripter = findViewById(R.id.textView3);
        button = findViewById(R.id.button3);
        pic = findViewById(R.id.imageView);
        imp = findViewById(R.id.imp);
        // Reapplies the visibility carried over from an earlier setPic, because the freshly
        // inflated container starts with its layout default.
        imp.setVisibility(visibleInvisible);

        showAd(R.id.adView, R.id.adHelper);
        showInterAd();
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_info:
                        if (isInMain) {
                            // Remembers the topic on screen before leaving, so returning from the
                            // info or search page can render it again.
                            topic = getTopicByName(namer.getText().toString());
                        }
                        loadInfo();
                        return true;
                    case R.id.action_topic:
                        return true;
                    case R.id.action_list_search:
                        showInterAd();
                        if (isInMain) {
                            topic = getTopicByName(namer.getText().toString());
                        } else {
                            tempSave();
                        }
                        searchText = "";
                        search();
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * The banner and its frame are shown only once an ad has loaded. In the app-name build checked
     * first, nothing loads.
     */
    public void showAd(int adRes, int adFrame){
        if(getString(R.string.app_name).equals("MyWikiDev")){
            return;
        }
        mAdView = findViewById(adRes);
        FrameLayout adHelper = findViewById(adFrame);
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
                adHelper.setVisibility(View.VISIBLE);
            }
        });
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The variant for list screens: after loading it also reveals a second frame and sets the
     * adapter on lv again once the frames are visible.
     */
    public void showAd(int adRes, int adFrame, int exFrame, ArrayAdapter<String> adapter){
        if(getString(R.string.app_name).equals("MyWikiDev")){
            return;
        }
        mAdView = findViewById(adRes);
        FrameLayout adHelper = findViewById(adFrame);
        FrameLayout exHelper = findViewById(exFrame);
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
                adHelper.setVisibility(View.VISIBLE);
                exHelper.setVisibility(View.VISIBLE);
                lv.setAdapter(adapter);
            }
        });
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The main button on the home topic opens the instructions instead. Otherwise it returns to
     * the home topic, asking for confirmation first when the editor is open. atStart makes decide
     * render the first topic.
     */
    public void home(View v){
        if (v == button && isInHome) {
            showInstru();
            return;
        }
        try {
            if (isInMain) {
                topic = topics.getFirst();
                atStart = true;
                decide();
            } else {
                AlertDialog.Builder check = new AlertDialog.Builder(this);
                check.setMessage("Are you sure you want to go to leave the editor? Nothing will be saved...");
                check.setCancelable(false);
                check.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        topic = topics.getFirst();
                        atStart = true;
                        decide();
                    }
                });
                check.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                ad = check.create();
                ad.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                        ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                        ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                });
                ad.show();
            }
        }catch(Exception e){
            toast(errorMsg);
        }
    }

    /**
     * Finds the topic whose name is on screen. A non-home topic gets a confirmation that deletes
     * its record and its image. The home topic deletes the whole wiki. The loop stops right after
     * a match, so topic still refers to it when Confirm is clicked.
     */
    public void deleteTop(){
        try {
            for (Topic t : topics) {
                topic = t;
                if (topic.getName().toString().equals(namer.getText().toString()) && topics.indexOf(topic) != 0) {
                    AlertDialog.Builder check = new AlertDialog.Builder(this);
                    check.setMessage("Are you sure you want to delete topic?");
                    check.setCancelable(false);
                    check.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Keeps the home picture in draw, because decide restores it on the
                            // home topic after the delete snapshot arrives.
                            draw = topics.getFirst().getPicture();
                            show();
                            id = topic.getId();
                            path = storage.child(wikiIdentifier.get(wiki) + "/" + topic.getName().toString());
                            database.child(id).removeValue();
                            path.delete();
                            // These flags make the next snapshot, caused by the removal, call
                            // decide, which shows the home topic with a "deleted" toast.
                            isInDel = true;
                            atStart = true;
                            isInterrupting = false;
                        }
                    });
                    check.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });
                    ad = check.create();
                    ad.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                            ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                            ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
                        }
                    });
                    ad.show();
                    break;
                }else if (topic.getName().toString().equals(namer.getText().toString())) {
                    deleteWiki();
                    break;
                }
            }
        }catch(Exception e){
            toast(errorMsg);
        }
    }

    /**
     * Removes the current wiki's whole node. The topic listener then sees an empty snapshot,
     * removes the wiki's entry under "wikis" and restarts the activity.
     */
    public void deleteWiki(){
        AlertDialog.Builder check = new AlertDialog.Builder(this);
        check.setMessage("Are you sure you want to delete this wiki?");
        check.setCancelable(false);
        check.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                show();
                database.removeValue();
            }
        });
        check.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        ad = check.create();
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        ad.show();
    }

    /**
     * Adding a topic needs permissions, then either a public wiki or a matching cached password,
     * and otherwise a password prompt. The view and bPermission are kept so the permission
     * callback can resume this flow.
     */
    public void newTopic(View view){
        this.viewPermission = view;
        bPermission = 0;
        if (isPermitted()){
            if(topics.getFirst().isEditable()){
                newt(view);
            }else if(topics.getFirst().getPassword().equals(password)){
                newt(view);
            }else{
                askPass(view, false);
            }
        } else {
            askPermissions();
        }
    }

    /**
     * Same gate as newTopic, with bPermission = 1 so the permission callback resumes editing
     * instead of adding.
     */
    public void editTopic(View view){
        this.viewPermission = view;
        bPermission = 1;
        if (isPermitted()){
            if(topics.getFirst().isEditable()){
                edit(view);
            }else if(topics.getFirst().getPassword().equals(password)){
                edit(view);
            }else{
                askPass(view, true);
            }
        } else {
            askPermissions();
        }
    }

    /**
     * Returns null when the rename is acceptable, otherwise the message to show. Keeping the
     * current name, even with different case, is allowed. doesContain(0, ...) skips the home
     * topic, whose name mirrors the wiki name.
     */
    public String isAvailable(String hiddenSide){
        if(isNadda(hiddenSide)){
            return "You cannot leave the field empty!";
        }
        String newName = hiddenSide.toLowerCase();
        if (wiki.toLowerCase().equals(newName)) {
            return null;
        } else if (newName.equals("wikis") || newName.equals("mywikidev") || newName.equals("passwords") || newName.equals("editables") || newName.equals("my wiki") || newName.equals("mywiki")) {
            return "This name is reserved, please choose a different name.";
        } else if(doesWikiExist(newName)){
            return "A wiki by this name already exists, please choose a different name.";
        } else if(doesContain(0, newName)){
            return "A topic by this name already exists, please choose a different name.";
        }
        return null;
    }

    public void wikiNameChange(){
        final EditText input = new EditText(this);
        input.setText("");
        AlertDialog.Builder check = new AlertDialog.Builder(this);
        check.setMessage(setNameMsg);
        check.setCancelable(false);
        check.setView(input);
        check.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Validates the name without its marker, so "/hiddenWiki/X" is checked as "X".
                setNameMsg = isAvailable(getHiddenWiki(input.getText().toString()));
                if (setNameMsg == null) {
                    setNameMsg = "Type this wiki's new name:";
                    // The map gets the stripped name while the raw input, marker included, is
                    // written under "wikis". Typing the marker prefix therefore turns the wiki
                    // hidden. The key itself does not change, so the saved key and the topic nodes
                    // stay valid.
                    String identifier = wikiIdentifier.get(wiki);
                    wiki = getHiddenWiki(input.getText().toString());
                    wikiIdentifier.put(wiki, identifier);
                    database = FirebaseDatabase.getInstance().getReference("wikis");
                    database.child(identifier).setValue(input.getText().toString());
                    database = FirebaseDatabase.getInstance().getReference(identifier);
                    saveWiki();
                    // Re-renders the home topic, which mainLoad renames to the new wiki name.
                    home(null);
                } else {
                    // Re-opens the dialog with the validation message as its prompt.
                    wikiNameChange();
                }
            }
        });
        check.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                setNameMsg = "Type this wiki's new name:";
            }
        });
        ad = check.create();
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        ad.show();
    }

    /**
     * Password gate for menu actions, selected by type: 1 change password, 2 change type, 3 delete
     * topic, 4 add a topic from the search list, 5 delete wiki, 6 rename wiki. Blank or wrong
     * entries re-open the dialog, and a match caches the password first.
     */
    public void askPass2(final int type){
        final EditText input = new EditText(this);
        input.setText("");
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AlertDialog.Builder check = new AlertDialog.Builder(this);
        check.setMessage(passMsg);
        check.setCancelable(false);
        check.setView(input);
        check.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (isNadda(input.getText().toString())) {
                    passMsg = "You cannot leave the field empty!";
                    askPass2(type);
                } else if (input.getText().toString().equals(topics.getFirst().getPassword())) {
                    password = input.getText().toString();
                    passMsg = "Enter password:";
                    switch(type){
                        case 1:
                            changePass();
                            break;
                        case 2:
                            changeType();
                            break;
                        case 3:
                            deleteTop();
                            break;
                        case 4:
                            newtList();
                            break;
                        case 5:
                            deleteWiki();
                            break;
                        case 6:
                            wikiNameChange();
                            break;
                    }
                } else {
                    passMsg = "Wrong password, try again:";
                    askPass2(type);
                }
            }
        });
        check.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                passMsg = "Enter password:";
            }
        });
        ad = check.create();
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        ad.show();
    }

    /**
     * New-password dialog with two fields. The entries must match, be non-blank and differ from
     * the current password, and each failure reopens the dialog with a message. On success the
     * home topic is rewritten under "0" and the cache is cleared, so the next protected action
     * asks for the new password.
     */
    public void changePass(){
        LinearLayout myLay = new LinearLayout(this);
        myLay.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        input.setHint("New Password");
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        myLay.addView(input);
        final EditText input2 = new EditText(this);
        input2.setHint("Repeat Password");
        input2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        myLay.addView(input2);
        AlertDialog.Builder check = new AlertDialog.Builder(this);
        check.setMessage(setPassMsg);
        check.setCancelable(false);
        check.setView(myLay);
        check.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (!input.getText().toString().equals(input2.getText().toString())) {
                    setPassMsg = "The two passwords don't match!";
                    changePass();
                } else if (isNadda(input.getText().toString())) {
                    setPassMsg = "You cannot leave the field empty!";
                    changePass();
                } else if (input.getText().toString().equals(topics.getFirst().getPassword())) {
                    setPassMsg = "You have to type a different password!";
                    changePass();
                } else {
                    setPassMsg = "Type your new password:";
                    topic = topics.getFirst();
                    topic.setPassword(input.getText().toString());
                    database.child("0").setValue(new FireBaseTopic(topic));
                    password = "";
                    show();
                }
            }
        });
        check.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                setPassMsg = "Type your new password:";
            }
        });
        ad = check.create();
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        ad.show();
    }

    /**
     * Needs wiki, id and topic prepared by confirmedWiki. It pushes a new key under "wikis" whose
     * value is the name, prefixed with the marker for hidden wikis, then writes the home topic
     * under that key. Success and failure both save the key and attach the topic listener.
     */
    public void createFirstTopic(final boolean isEditable, String hidden){
        askContinue = false;
        database = FirebaseDatabase.getInstance().getReference("wikis");
        String key = database.push().getKey();
        database.child(key).setValue(hidden + wiki);
        database = FirebaseDatabase.getInstance().getReference(key);
        topic.setEditable(isEditable);
        database.child(id).setValue(new FireBaseTopic(topic)).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                saveWiki();
                setDataBase();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                saveWiki();
                setDataBase();
            }
        });
        show();
    }

    /**
     * Flips the home topic's public/protected flag after a yes/no dialog. The question text in
     * cType is built by onOptionsItemSelected from the current flag.
     */
    public void changeType(){
        AlertDialog.Builder check = new AlertDialog.Builder(this);
        check.setMessage(cType);
        check.setCancelable(false);
        check.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                topic = topics.getFirst();
                topic.setEditable(!topic.isEditable());
                // Writing under "0" replaces the home record, and clearing the cache means the
                // next protected action prompts again.
                database.child("0").setValue(new FireBaseTopic(topic));
                password = "";
                show();
            }
        });
        check.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        ad = check.create();
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        ad.show();
    }

    /**
     * edited = -1 marks the editor as adding, which decide and onConfirm rely on.
     */
    public void newt(View v){
        edited = -1;
        addLoad();
    }

    /**
     * Records the index of the displayed topic by name; with duplicate names the last match wins.
     * It also captures the shown picture so editLoad can preload it.
     */
    public void edit(View v){
        for (int i = 0; i < topics.size(); i++) {
            if(topics.get(i).getName().toString().equals(namer.getText().toString())){
                edited = i;
            }
        }
        editDrawable = pic.getDrawable();
        editLoad();
    }

    /**
     * Compares the displayed name with the home topic's name, sets the main button to "Info" or
     * "Home" and shows the home menu item away from home. Exceptions, such as a missing view or an
     * empty topic list, are swallowed, and the previous flag value is returned.
     */
    public static boolean isInHomeCheck(){
        try {
            if (namer.getText().toString().equals(topics.getFirst().getName().toString())) {
                isInHome = true;
                button.setText("Info");
                itemHome.setVisible(false);
            } else {
                button.setText("Home");
                isInHome = false;
                itemHome.setVisible(true);
            }
        }catch(Exception e){

        }
        return isInHome;
    }

    /**
     * Sets the topic image and falls back to the placeholder drawable on failure. It then makes
     * the container visible and updates the home state.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void setPic(Context context, Drawable p){
        try {
            pic.setImageDrawable(p);
        }catch(Exception e){
            staticToast(context,errorMsg);
            pic.setImageDrawable(context.getResources().getDrawable(none));
        }
        visibleInvisible = View.VISIBLE;
        imp.setVisibility(visibleInvisible);
        if(visibleInvisible == View.VISIBLE){
            isInHomeCheck();
        }
    }

    /**
     * Hides a blank view when asked; nothing here shows it again. The size starts at defTextSize
     * dip and, past max characters, is scaled by minSpace raised to the overflow, with a floor of
     * 1. For example, def 30, minSpace 0.9, max 10 and 13 characters give 0.9³ = 0.729, so 21.87
     * is truncated to 21.
     */
    public static void setTextFit(TextView t, String txt, int max, int defTextSize, double minSpace, boolean removeEmpty){
        if(isNadda(txt) && removeEmpty){
            t.setVisibility(View.GONE);
        }
        t.setText(txt);
        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defTextSize);
        if(txt.length() <= max){
            return;
        }
        double xfactor = Math.pow(minSpace, txt.length() - max);
        double temp = xfactor * defTextSize;
        System.out.println(xfactor);
        if(temp < 1){
            t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 1.0f);
        }else{
            t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) temp);
        }
    }

    /**
     * Chooses what to render after a snapshot or save. atStart shows the home topic, restoring its
     * picture after a delete. edited ≥ 0 shows the edited topic. Otherwise the last topic is shown
     * as the new one. Afterwards it snapshots the page and sets isInterrupting, so remote changes
     * stop re-rendering until the next local write.
     */
    public void decide(){
        inWikis = 3;
        mainLoad();
        if(atStart) {
            if(isInDel){
                toast("Topic has been deleted.");
                topics.getFirst().setPicture(draw);
            }
            topics.getFirst().setTopic(pic, namer, birthdeath, typer, descripter);
            atStart = false;
            if(visibleInvisible == View.VISIBLE){
                isInHomeCheck();
            }
        } else if(edited >= 0){
            topics.get(edited).setPicture(draw);
            topics.get(edited).setTopic(pic, namer, birthdeath, typer, descripter);
            isInHomeCheck();
            Toast.makeText(getApplicationContext(), "Topic has been edited successfully.", Toast.LENGTH_SHORT).show();
        } else {
            // New topics get push keys, which sort by creation time, so the one just created comes
            // last in the snapshot order.
            topics.getLast().setPicture(draw);
            topics.getLast().setTopic(pic, namer, birthdeath, typer, descripter);
            Toast.makeText(getApplicationContext(), "New topic has been created successfully.", Toast.LENGTH_SHORT).show();
            isInHomeCheck();
        }
        setTop();
        isInterrupting = true;
        isInDel = false;
        // In this app-name build, a wiki with at most three topics whose descriptions all have 15
        // words or fewer is removed. Otherwise the activity restarts to move on.
        if(getString(R.string.app_name).equals("Purger")){
            if(isAllBS() && topics.size() <= 3){
                show();
                database.removeValue();
            }else{
                toast("to be stay");
                restart();
            }
        }
    }

    /**
     * Shows the shared instruction text from Desc.homeDesc in a dismiss-only dialog.
     */
    public void showInstru(){
        AlertDialog.Builder check = new AlertDialog.Builder(this);
        check.setTitle("Info & Instructions:");
        check.setMessage(Desc.homeDesc);
        check.setCancelable(false);
        check.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        ad = check.create();
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        ad.show();
    }

    /**
     * Click handler for topic search rows. The "no match" row starts a new topic under the same
     * public/password gate, with askPass2(4) as the prompt. Any other row is matched to a topic by
     * exact name and rendered, and an unmatched row shows the error toast.
     */
    class onListClick implements android.widget.AdapterView.OnItemClickListener{
        @Override
        public void onItemClick (AdapterView<?> arg0, View arg1, int position, long id){
            isSearch = false;
            txt = arg1.findViewById(R.id.txt);
            if (txt.getText().equals("No items match your search, to add a new topic click here...")) {
                if(topics.getFirst().isEditable()){
                    newtList();
                }else if(topics.getFirst().getPassword().equals(password)){
                    newtList();
                }else{
                    askPass2(4);
                }
            } else {
                try {
                    for (int i = 0; i < topics.size(); i++) {
                        if (txt.getText().toString().equals(topics.get(i).getName().toString())) {
                            mainLoad();
                            topics.get(i).setTopic(pic, namer, birthdeath, typer, descripter);
                            setTop();
                            isInHomeCheck();
                            topic = getTopicByName(namer.getText().toString());
                            // The two calls first clear any query text and then collapse the
                            // search view.
                            searchView.setIconified(true);
                            searchView.setIconified(true);
                            return;
                        }
                    }
                    toast(errorMsg);
                }catch(Exception e){
                    toast(errorMsg);
                }
            }
        }
    }

    /**
     * Shows the interstitial when one is loaded and at least ten calls have passed since the last
     * one; otherwise it counts. Starting at 0, calls one to ten raise the counter to 10, and the
     * eleventh call shows the ad if it is loaded. Skipped in the app-name build checked first.
     */
    public void showInterAd(){
        if(getString(R.string.app_name).equals("MyWikiDev")){
            return;
        }
        if (mInterstitialAd.isLoaded() && adTime >= 10) {
            adTime = 0;
            mInterstitialAd.show();
        } else {
            adTime++;
        }
    }

    /**
     * Renders the visible wikis that match searchText. A name matches when it starts with the
     * text, ignoring ASCII case, or when any word after a space does. For example, "ca" matches
     * "Big Cats". An empty text matches every name. Tapping a row opens the wiki, or the create
     * form when nothing matched.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void searchWiki() {
        itemBack.setVisible(true);
        itemHome.setVisible(false);
        itemSearch.setVisible(true);
        itemAds.setVisible(false);
        itemWikiName.setVisible(false);
        itemDelWiki.setVisible(false);
        itemDel.setVisible(false);
        itemPass.setVisible(false);
        itemType.setVisible(false);
        itemWikiChange.setVisible(false);
        isSearch = true;
        setContentView(R.layout.search_results);
        navigation = findViewById(R.id.navigation_search);
        navigation.setVisibility(View.GONE);
        FloatingActionButton fab = findViewById(R.id.fab_search);
        fab.setImageResource(R.drawable.randice);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The random button picks one of the visible wikis and opens it; with no wikis it
                // does nothing.
                if (wikis.isEmpty()) return;
                inWikis = 2;
                searchView.setIconified(true);
                searchView.setIconified(true);
                wiki = wikis.get(random(0, wikis.size()-1));
                confirmWiki();
            }
        });
        lv = findViewById(R.id.listView);
        if(searchText.length() > 0){
            st = swapCase(searchText.charAt(0)) + "";
        }
        for (int i = 1; i < searchText.length(); i++) {
            st += searchText.charAt(i);
        }
        LinkedList<String> searchedWikis = new LinkedList<>();
        for (String w:wikis) {
            if(startsWithIgnoreCase(w, searchText.toString())){
                searchedWikis.add(w);
            } else {
                for (int i = 0; i < w.length(); i++) {
                    // The length test skips word starts whose remaining text is shorter than the
                    // query, because those cannot match.
                    if (w.charAt(i) == ' ' && w.length() - i >= searchText.length()) {
                        theChecker = "";
                        for (int j = i + 1; j < w.length(); j++) {
                            theChecker += w.charAt(j);
                        }
                        if (startsWithIgnoreCase(theChecker, searchText.toString())) {
                            searchedWikis.add(w);
                            break;
                        }
                    }
                }
            }
        }
        if (searchedWikis.isEmpty()) {
            searchedWikis.add("No items match your search, to create a new wiki click here...");
        }

        final ArrayAdapter <String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, searchedWikis);
        lv.setAdapter(adapter);
        showAd(R.id.adViewS, R.id.adHelperS, R.id.adHelperS2, adapter);
        lv.setBackground(getResources().getDrawable(R.color.whiteBro));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                isSearch = false;
                // The placeholder row opens the create form with the typed text as the proposed
                // name.
                if (searchedWikis.get(position).equals("No items match your search, to create a new wiki click here...")) {
                    newWikiName = searchText.toString();
                    searchView.setIconified(true);
                    searchView.setIconified(true);
                    newWiki(null);
                }else {
                    inWikis = 2;
                    searchView.setIconified(true);
                    searchView.setIconified(true);
                    wiki = searchedWikis.get(position);
                    confirmWiki();
                }
            }
        });

        // Automatic walk for this app-name build: it opens the wiki named by the saved index, or
        // the first one, and saves the next name. For example, with [A, B, C] and index B it saves
        // C and opens B. At the last wiki, or at savedWiki, it saves the first name and stops
        // without opening anything.
        if(getString(R.string.app_name).equals("Purger")){
            inWikis = 2;
            if(getIndex() != null && searchedWikis.contains(getIndex())){
                wiki = getIndex();
            }else{
                wiki = searchedWikis.get(0);
            }
            toast("wiki is " + wiki);
            if(searchedWikis.contains(savedWiki)){
                if(searchedWikis.indexOf(wiki) >= searchedWikis.indexOf(savedWiki)){
                    saveIndex(searchedWikis.getFirst());
                    toast("last wiki is " + wiki);
                }else{
                    saveIndex(searchedWikis.get(searchedWikis.indexOf(wiki) + 1));
                    confirmWiki();
                }
            }else{
                if(searchedWikis.indexOf(wiki) >= searchedWikis.size() - 1){
                    saveIndex(searchedWikis.getFirst());
                    toast("last wiki is " + wiki);
                }else{
                    saveIndex(searchedWikis.get(searchedWikis.indexOf(wiki) + 1));
                    confirmWiki();
                }
            }
        }
    }

    /**
     * Topic version of searchWiki, using the same prefix and word-start matching. It fills the
     * four parallel lists for the custom Adapter, and a placeholder row with blank fields offers
     * to add a topic. The bottom navigation stays hidden while the search view is expanded.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void search() {
        itemBack.setVisible(false);
        itemHome.setVisible(false);
        itemSearch.setVisible(true);
        itemAds.setVisible(true);
        itemWikiName.setVisible(true);
        itemDelWiki.setVisible(true);
        itemDel.setVisible(false);
        itemPass.setVisible(true);
        itemType.setVisible(true);
        itemWikiChange.setVisible(true);
        isSearch = true;
        isInHome = false;
        setContentView(R.layout.search_results);
        lv = findViewById(R.id.listView);
        if(searchText.length() > 0){
            st = swapCase(searchText.charAt(0)) + "";
        }
        for (int i = 1; i < searchText.length(); i++) {
            st += searchText.charAt(i);
        }
        searchres.clear();
        births.clear();
        types.clear();
        pics.clear();
        for (int i = 0; i < topics.size(); i++) {
            if(startsWithIgnoreCase(topics.get(i).getName().toString(), searchText.toString())){
                searchres.add(topics.get(i).getName().toString());
                births.add(topics.get(i).getBirthtodeath().toString());
                types.add(topics.get(i).getType().toString());
                pics.add(topics.get(i).getPicture());
            } else {
                for (int j = 0; j < topics.get(i).getName().length(); j++) {
                    if (topics.get(i).getName().charAt(j) == ' ' && topics.get(i).getName().length() - j >= searchText.length()) {
                        theChecker = "";
                        for (int k = j + 1; k < topics.get(i).getName().length(); k++) {
                            theChecker += topics.get(i).getName().charAt(k);
                        }
                        if (startsWithIgnoreCase(theChecker, searchText.toString())) {
                            searchres.add(topics.get(i).getName().toString());
                            births.add(topics.get(i).getBirthtodeath().toString());
                            types.add(topics.get(i).getType().toString());
                            pics.add(topics.get(i).getPicture());
                            break;
                        }
                    }
                }
            }
        }
        if (searchres.isEmpty()) {
            searchres.add("No items match your search, to add a new topic click here...");
            births.add("");
            types.add("");
            // The placeholder row still needs entries in all four lists, so the adapter indexes
            // stay aligned.
            pics.add(getResources().getDrawable(R.drawable.none));
        }
        final Adapter adapter = new Adapter(this, pics, searchres, births, types);
        lv.setAdapter(adapter);
        showAd(R.id.adViewS, R.id.adHelperS, R.id.adHelperS2, adapter);
        lv.setBackground(getResources().getDrawable(R.color.whiteBro));
        lv.setOnItemClickListener(new onListClick());
        navigation = findViewById(R.id.navigation_search);
        if(searchView != null && !searchView.isIconified()) {
            navigation.setVisibility(View.GONE);
        }
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_info:
                        searchView.setIconified(true);
                        searchView.setIconified(true);
                        if (isInMain) {
                            topic = getTopicByName(namer.getText().toString());
                        }
                        loadInfo();
                        return true;
                    case R.id.action_topic:
                        searchView.setIconified(true);
                        searchView.setIconified(true);
                        mainLoad();
                        // topic holds the page that was shown before the search, saved by the
                        // navigation handlers, so this restores it.
                        topic.setTopic(pic, namer, birthdeath, typer, descripter);
                        isInHomeCheck();
                        return true;
                    case R.id.action_list_search:
                        return true;
                }
                return false;
            }
        });
        navigation.getMenu().findItem(R.id.action_list_search).setChecked(true);
    }

    /**
     * Blank editor for a new topic with the placeholder image and the image-choice dialog
     * attached.
     */
    public void addLoad() {
        itemBack.setVisible(true);
        itemHome.setVisible(false);
        itemSearch.setVisible(false);
        itemAds.setVisible(false);
        itemWikiName.setVisible(false);
        itemDelWiki.setVisible(false);
        itemDel.setVisible(false);
        itemPass.setVisible(false);
        itemType.setVisible(false);
        itemWikiChange.setVisible(false);
        addNedit();

        addPic.setImageDrawable(getResources().getDrawable(R.drawable.none));
        addLoadedPicSide();
    }

    /**
     * Editor prefilled from the snapshot fields, normally taken by setTop from the displayed
     * topic. The home topic's name is greyed and locked because it mirrors the wiki name, and only
     * non-home topics get the delete item. oldName keeps the previous name so handleEdit can
     * delete the image stored under it.
     */
    public void editLoad(){
        addNedit();
        itemBack.setVisible(true);
        itemHome.setVisible(false);
        itemSearch.setVisible(false);
        itemAds.setVisible(false);
        itemWikiName.setVisible(false);
        itemDelWiki.setVisible(false);
        itemDel.setVisible(!topic.getName().toString().equals(topics.getFirst().getName().toString()));
        itemPass.setVisible(false);
        itemType.setVisible(false);
        itemWikiChange.setVisible(false);

        etNamer.setText(editnamer);
        if (topic.getName().toString().equals(topics.getFirst().getName().toString())) {
            etNamer.setTextColor(Color.GRAY);
            etNamer.setEnabled(false);
        }
        oldName = editnamer.toString();

        // A value of only spaces or newlines is shown as an empty field.
        if(isNadda(editbirther.toString())) {
            etBirtdeath.setText("");
        }else{
            etBirtdeath.setText(editbirther);
        }
        if(isNadda(edittyper.toString())) {
            etTyper.setText("");
        }else{
            etTyper.setText(edittyper);
        }
        etDescripter.setText(editdescripter);
        addPic.setImageDrawable(editDrawable);
        addLoadedPicSide();
    }

    /**
     * Shared editor setup for adding and editing: it sets topic to the displayed one, inflates the
     * form and shows the keyboard on focus. Leaving through the bottom navigation asks first. The
     * confirmation builder is created once, and each navigation item installs its own Confirm
     * action before creating the dialog.
     */
    public void addNedit(){
        try {
            topic = getTopicByName(namer.getText().toString());
            isInMain = false;
            isInHome = false;
            setContentView(R.layout.add_topic);
            showAd(R.id.adViewAdd, R.id.adHelperAdd);
            button = findViewById(R.id.button6);
            etNamer = findViewById(R.id.topic);
            etBirtdeath = findViewById(R.id.birsdeas);
            etTyper = findViewById(R.id.tzip);
            etDescripter = findViewById(R.id.descblaziit);
            addPic = findViewById(R.id.sommag);
            boss = findViewById(R.id.boss);

            boss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etDescripter.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etDescripter, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            etNamer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etNamer, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            etDescripter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void onFocusChange(View v, boolean hasFocus) {
                    // The description area's background swaps with focus, and tapping the
                    // surrounding layout moves focus into the description.
                    if (hasFocus) {
                        boss.setBackground(getResources().getDrawable(R.drawable.edittexts2));
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(etDescripter, InputMethodManager.SHOW_IMPLICIT);
                    } else {
                        boss.setBackground(getResources().getDrawable(R.drawable.edittexts));
                    }
                }
            });

            etBirtdeath.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etBirtdeath, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            etTyper.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etTyper, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            final AlertDialog.Builder check = new AlertDialog.Builder(MainActivity.this);
            check.setMessage("Are you sure you want to leave the editor? Nothing will be saved...");
            check.setCancelable(false);
            check.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Reselects the editor tab after Cancel. By then navigation refers to the
                    // editor's bar, assigned just below before any click can happen.
                    navigation.getMenu().findItem(R.id.action_topic).setChecked(true);
                }
            });
            navigation = findViewById(R.id.navigation_add);
            navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_info:
                            check.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    if (isInMain) {
                                        topic = getTopicByName(namer.getText().toString());
                                    }
                                    loadInfo();
                                }
                            });
                            ad = check.create();
                            ad.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                                    ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                                    ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
                                }
                            });
                            ad.show();
                            return true;
                        case R.id.action_topic:
                            return true;
                        case R.id.action_list_search:
                            check.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    showInterAd();
                                    if (isInMain) {
                                        topic = getTopicByName(namer.getText().toString());
                                    } else {
                                        tempSave();
                                    }
                                    searchText = "";
                                    search();
                                }
                            });
                            ad = check.create();
                            ad.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                                    ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                                    ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
                                }
                            });
                            ad.show();
                            return true;
                    }
                    return false;
                }
            });
        }catch(Exception e){
            toast(errorMsg);
        }
        showInterAd();
    }

    /**
     * Info page: shows the shared instructions and the in-wiki menu. From here the topic tab
     * re-renders the saved topic and the list tab opens the topic search.
     */
    public void loadInfo(){
        itemBack.setVisible(false);
        itemHome.setVisible(false);
        itemSearch.setVisible(false);
        itemAds.setVisible(true);
        itemWikiName.setVisible(true);
        itemDelWiki.setVisible(true);
        itemDel.setVisible(false);
        itemPass.setVisible(true);
        itemType.setVisible(true);
        itemWikiChange.setVisible(true);
        setContentView(R.layout.info);
        showAd(R.id.adViewInfo, R.id.adHelperInfo);
        showInterAd();
        TextView tv = findViewById(R.id.info_text);
        tv.setText(Desc.homeDesc);
        navigation = findViewById(R.id.navigation_info);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_info:
                        return true;
                    case R.id.action_topic:
                        mainLoad();
                        topic.setTopic(pic, namer, birthdeath, typer, descripter);
                        isInHomeCheck();
                        return true;
                    case R.id.action_list_search:
                        showInterAd();
                        if (isInMain) {
                            topic = getTopicByName(namer.getText().toString());
                        } else {
                            tempSave();
                        }
                        searchText = "";
                        search();
                        return true;
                }
                return false;
            }
        });
        navigation.getMenu().findItem(R.id.action_info).setChecked(true);
    }

    public void test(){
        new Message(this,false, "hello m8","hi","fuq off",null,null){
            @Override
            protected void positive(){
                toast("lol");
            }
            @Override
            protected void negative(){
                toast("nay");
            }
        };
    }

    /**
     * Validates the editor before asking for confirmation. An edit needs a non-blank name and
     * description and a name unused by other topics, ignoring case. The name must not start with
     * the hidden marker, and a renamed home topic must avoid other wiki names and reserved names.
     * An add needs a name not already used exactly and non-blank fields.
     */
    public void onConfirm(View view) {
        try {
            draw = addPic.getDrawable();
            savedName = etNamer.getText().toString();
            if(edited >= 0){
                if (isNotBullS() && !doesContain(edited, etNamer.getText().toString())) {
                    if(etNamer.getText().toString().contains("/hiddenWiki/") && etNamer.getText().toString().charAt(0) == '/'){
                        Toast.makeText(this, "Wiki's name cannot start with '/hiddenWiki/'", Toast.LENGTH_SHORT).show();
                    } else if (topic.getName().toString().equals(topics.get(0).getName().toString()) && (doesWikiExist(etNamer.getText().toString()) && !etNamer.getText().toString().equals(topic.getName()) || etNamer.getText().toString().equals("wikis") || etNamer.getText().toString().equals(getString(R.string.app_name)) || etNamer.getText().toString().equals("passwords") || etNamer.getText().toString().equals("editables"))) {
                        Toast.makeText(this, "Invalid wiki name!", Toast.LENGTH_SHORT).show();
                    } else {
                        AlertDialog.Builder check = new AlertDialog.Builder(this);
                        check.setMessage("Are you sure you want to save the changes to this topic?");
                        check.setCancelable(false);
                        check.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                handleEdit();
                            }
                        });
                        check.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                        ad = check.create();
                        ad.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                                ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                                ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
                            }
                        });
                        ad.show();
                    }
                } else if(isNotBullS()){
                    Toast.makeText(this, "A topic with that name already exists!", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this, "Topic or description is blank!", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (isNewName() && isNotBullS()) {
                    AlertDialog.Builder check = new AlertDialog.Builder(this);
                    check.setMessage("Are you sure you want to create this topic?");
                    check.setCancelable(false);
                    check.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            handleAdd();
                        }
                    });
                    check.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
                    ad = check.create();
                    ad.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                            ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                            ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
                        }
                    });
                    ad.show();
                } else if(isNotBullS()){
                    Toast.makeText(this, "A topic with that name already exists!", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this, "Topic or description is blank", Toast.LENGTH_SHORT).show();
                }
            }
        }catch(Exception e){
            toast(errorMsg);
        }
    }

    /**
     * Snapshots the displayed topic so editLoad can refill the form and other screens can return
     * to this state.
     */
    public void setTop(){
        editnamer = namer.getText();
        editbirther = birthdeath.getText();
        edittyper = typer.getText();
        editdescripter = descripter.getText();
        editDrawable = pic.getDrawable();
    }

    /**
     * Snapshots the in-progress editor, so leaving for search and closing it, where onClose calls
     * addNedit and useSave, brings the typed input back.
     */
    public void tempSave(){
        editnamer = etNamer.getText();
        editbirther = etBirtdeath.getText();
        edittyper = etTyper.getText();
        editdescripter = etDescripter.getText();
        editDrawable = addPic.getDrawable();
    }

    public void useSave(){
        etNamer.setText(editnamer);
        etBirtdeath.setText(editbirther);
        etTyper.setText(edittyper);
        etDescripter.setText(editdescripter);
        addPic.setImageDrawable(editDrawable);
    }

    public void cancel(View view) {
        AlertDialog.Builder check = new AlertDialog.Builder(this);
        check.setMessage("Are you sure you want to go back? Nothing will be saved...");
        check.setCancelable(false);
        check.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mainLoad();
                topic.setTopic(pic, namer, birthdeath, typer, descripter);
                isInHomeCheck();
                setTop();
                isInterrupting = true;
            }
        });
        check.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        ad = check.create();
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        ad.show();
    }

    /**
     * Uses the application context, so it works from listener callbacks regardless of which layout
     * is shown.
     */
    public void toast(Object obj){
        Toast.makeText(getApplicationContext(), obj.toString(), Toast.LENGTH_SHORT).show();
    }

    public static void staticToast(Context context, Object obj){
        Toast.makeText(context, obj.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * True for null or text made only of spaces and newlines. For example, " \n " is blank while
     * "\t" is not.
     */
    public static boolean isNadda(String s){
        if(s == null){
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if(s.charAt(i) != ' ' && s.charAt(i) != '\n'){
                return false;
            }
        }
        return true;
    }

    /**
     * Name and description are the required fields; birth and type may stay blank.
     */
    public boolean isNotBullS(){
        return !isNadda(etNamer.getText().toString()) && !isNadda(etDescripter.getText().toString());
    }

    /**
     * Exact, case-sensitive check of the editor name against every topic name.
     */
    public boolean isNewName(){
        boolean isNew = true;
        for (int i = 0; i < topics.size(); i++) {
            if(topics.get(i).getName().toString().equals(etNamer.getText().toString())){
                isNew = false;
            }
        }
        return isNew;
    }

    /**
     * Case-insensitive name clash that ignores the topic at index except. 0 skips the home topic,
     * and the edited index lets a topic keep its own name.
     */
    public boolean doesContain(int except, String name){
        for (int i = 0; i < topics.size(); i++) {
            if(topics.get(i).getName().toString().toLowerCase().equals(name.toLowerCase()) && i != except){
                return true;
            }
        }
        return false;
    }

    /**
     * Each query character must equal the name's character directly or after swapCase, so only
     * ASCII letters fold. For example, "Cats" with "cA" matches. A query longer than the name is
     * rejected early.
     */
    public boolean startsWithIgnoreCase(String name, String st){
        if(name.length() < st.length()){
            return false;
        }
        else{
            for (int i = 0; i < st.length(); i++) {
                if(name.charAt(i) != st.charAt(i) && swapCase(name.charAt(i)) != st.charAt(i)){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Exact-name lookup that falls back to the home topic when no name matches, so callers get a
     * topic whenever the list is not empty.
     */
    public Topic getTopicByName(String name){
        for (Topic t:topics) {
            if(t.getName().toString().equals(name)){
                return t;
            }
        }
        return topics.getFirst();
    }

    /**
     * Builds the image-choice dialog for the editor picture: choose a new image, re-crop the
     * current one or reset it to the placeholder. The same ListView is reused for every dialog
     * created from the builder, so each choice and Cancel detaches it from its parent first,
     * because a view can have only one parent.
     */
    public void addLoadedPicSide(){
        String[] sides = new String[]{"Choose new image", "Edit current Image", "Remove current image"};
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.mypic, sides);
        final ListView lv = new ListView(this);
        lv.setAdapter(arrayAdapter);
        lv.setPadding(0, 70, 0, 0);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                switch (arg2) {
                    case 0:
                        ((ViewGroup) lv.getParent()).removeView(lv);
                        ad.dismiss();
                        handleNewImage();
                        break;
                    case 1:
                        ((ViewGroup) lv.getParent()).removeView(lv);
                        ad.dismiss();
                        handleCurrentImage();
                        break;
                    case 2:
                        ((ViewGroup) lv.getParent()).removeView(lv);
                        ad.dismiss();
                        addPic.setImageDrawable(getResources().getDrawable(R.drawable.none));
                        break;
                }
            }
        });
        build = new AlertDialog.Builder(this);
        build.setView(lv);
        build.setTitle("Change Image:");
        build.setCancelable(false);
        build.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((ViewGroup) lv.getParent()).removeView(lv);
            }
        });

        addPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad = build.create();
                ad.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                        ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                        ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                });
                ad.show();
            }
        });
    }

    /**
     * Opens the cropper with a square aspect ratio; the result comes back through
     * onActivityResult.
     */
    public void handleNewImage(){
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .start(this);
    }

    public String getImagePath(Drawable d){
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        return saveImage(bitmap);
    }

    /**
     * Writes the bitmap as a full-quality JPEG to one fixed file in the public Pictures folder,
     * replacing any earlier copy, and returns its file URI as a string. This external write is why
     * the add, edit and new-wiki paths check storage permission first.
     */
    public String saveImage(Bitmap finalBitmap) {
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root + "/My Wiki");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File file = new File(myDir, "my_wiki_temp_image.jpg");
        if (file.exists()){
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
        }
        return Uri.fromFile(file).toString();
    }

    /**
     * Re-crops the current editor image by writing it to the temporary file and passing that
     * file's URI to the cropper.
     */
    public void handleCurrentImage(){
        CropImage.activity(Uri.parse(getImagePath(addPic.getDrawable())))
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .start(this);
    }

    /**
     * Saves the editor image to the temporary file, then uploads it and writes the new topic.
     */
    public void handleAdd(){
        String path = getImagePath(addPic.getDrawable());
        try {
            uri = Uri.parse(path);
        } catch (Exception e){
            toast(errorMsg);
        }
        handleStorageUploadAdd(path);
        show();
    }

    /**
     * The loading dialog is suppressed in the build that runs the automatic walk.
     */
    public void show(){
        if(!getString(R.string.app_name).equals("Purger")) {
            loadingDialog.show();
        }
    }

    /**
     * The image is stored under the topic name, so the file under the old name is deleted before
     * uploading under the new one.
     */
    public void handleEdit(){
        path = storage.child(wikiIdentifier.get(wiki) + "/" + oldName);
        path.delete();
        String path = getImagePath(addPic.getDrawable());
        try {
            uri = Uri.parse(path);
        }catch (Exception e){
            toast(errorMsg);
        }
        handleStorageUploadEdit(path);
        show();
    }

    /**
     * Uploads the image to "<wiki key>/<name>", then writes the topic under a fresh push key
     * whether or not the upload succeeded. When the birth field is blank but type is filled, the
     * two are passed in swapped order, so the filled value takes the first slot. Clearing
     * isInterrupting lets the resulting snapshot call decide, which shows the new topic.
     */
    public void handleStorageUploadAdd(String path){
        this.path = storage.child(wikiIdentifier.get(wiki) + "/" + savedName);
        this.path.putFile(uri)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        CharSequence tempBirth = etBirtdeath.getText();
                        CharSequence tempType = etTyper.getText();
                        id = database.push().getKey();
                        if(isNadda(tempBirth.toString()) && !isNadda(tempType.toString())){
                            database.child(id).setValue(new FireBaseTopic(new Topic(addPic.getDrawable(), etNamer.getText(), tempType, tempBirth, etDescripter.getText(), id, change(-1.0), "", true)));
                        }else {
                            database.child(id).setValue(new FireBaseTopic(new Topic(addPic.getDrawable(), etNamer.getText(), tempBirth, tempType, etDescripter.getText(), id, change(-1.0), "", true)));
                        }
                        isInterrupting = false;
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        toast(errorMsg);
                        CharSequence tempBirth = etBirtdeath.getText();
                        CharSequence tempType = etTyper.getText();
                        id = database.push().getKey();
                        if(isNadda(tempBirth.toString()) && !isNadda(tempType.toString())){
                            database.child(id).setValue(new FireBaseTopic(new Topic(addPic.getDrawable(), etNamer.getText(), tempType, tempBirth, etDescripter.getText(), id, change(-1.0), "", true)));
                        }else {
                            database.child(id).setValue(new FireBaseTopic(new Topic(addPic.getDrawable(), etNamer.getText(), tempBirth, tempType, etDescripter.getText(), id, change(-1.0), "", true)));
                        }
                        isInterrupting = false;
                    }
                });
    }

    /**
     * After the upload, successful or not, it updates the edited topic in place, with the same
     * birth/type swap as adding. It gives the topic a new picture token, writes it under its
     * existing id and calls decide directly, which renders the edited index.
     */
    public void handleStorageUploadEdit(String path){
        this.path = storage.child(wikiIdentifier.get(wiki) + "/" + savedName);
        this.path.putFile(uri)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        topic = topics.get(edited);
                        topic.setName(etNamer.getText());
                        topic.setBirthtodeath(etBirtdeath.getText());
                        topic.setType(etTyper.getText());
                        if(isNadda(topic.getBirthtodeath().toString()) && !isNadda(topic.getType().toString())){
                            CharSequence temp = topic.getBirthtodeath();
                            topic.setBirthtodeath(etTyper.getText());
                            topic.setType(temp);
                        }
                        topic.setDescription(etDescripter.getText());
                        topic.setPicture(addPic.getDrawable());
                        // change returns a value other than the previous token, so the stored
                        // picture token differs after every edit.
                        topic.setPicPath(change(topic.getPicPath()));
                        id = topic.getId();
                        database.child(id).setValue(new FireBaseTopic(topic));
                        decide();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        toast(errorMsg);
                        topic = topics.get(edited);
                        topic.setName(etNamer.getText());
                        topic.setBirthtodeath(etBirtdeath.getText());
                        topic.setType(etTyper.getText());
                        if(isNadda(topic.getBirthtodeath().toString()) && !isNadda(topic.getType().toString())){
                            CharSequence temp = topic.getBirthtodeath();
                            topic.setBirthtodeath(etTyper.getText());
                            topic.setType(temp);
                        }
                        topic.setDescription(etDescripter.getText());
                        topic.setPicture(addPic.getDrawable());
                        topic.setPicPath(change(topic.getPicPath()));
                        id = topic.getId();
                        database.child(id).setValue(new FireBaseTopic(topic));
                        decide();
                    }
                });
    }

    /**
     * Loads the cropped image into the editor picture; cancelled crops and other request codes are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Uri resultUri = CropImage.getActivityResult(data).getUri();
            try (InputStream stream = getContentResolver().openInputStream(
                        resultUri)) {
                addPic.setImageDrawable(Drawable.createFromStream(stream, resultUri.toString()));
            } catch (Exception e){
                toast(errorMsg);
            }
        }
    }

    /**
     * After the dialog, it resumes the action stored in bPermission: a new wiki, or a topic add or
     * edit under the same public/password gate as newTopic and editTopic. A denial only shows an
     * explanation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(isPermitted()){
            if(bPermission == 2){
                newWiki(null);
            } else {
                View v = viewPermission;
                if (topics.getFirst().isEditable()) {
                    if (bPermission == 1) {
                        edit(v);
                    } else {
                        newt(v);
                    }
                } else if (topics.getFirst().getPassword().equals(password)) {
                    if (bPermission == 1) {
                        edit(v);
                    } else {
                        newt(v);
                    }
                } else {
                    askPass(v, bPermission == 1);
                }
            }
        } else {
            toast("If you don't grant all of the permissions, you won't be able to create new wikis, and add or edit topics of existing wikis.");
        }
    }

    /**
     * Both camera and external-storage permission must be granted; either one missing blocks
     * creating wikis and adding or editing topics.
     */
    public boolean isPermitted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void askPermissions(){
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                0);

    }

    /**
     * Detaches both database listeners so a finished activity, for example after restart(), stops
     * receiving snapshots.
     */
    @Override
    protected void onDestroy() {
        FirebaseDatabase.getInstance().getReference("wikis").removeEventListener(wikisListener);
        if (wikiListener != null) wikiRef.removeEventListener(wikiListener);
        super.onDestroy();
    }

    /**
     * Resets the statics that outlive the activity, then relaunches with the same intent.
     * askContinue is left as it is, so the resume prompt does not reappear.
     */
    public void restart(){
        isInHome = true;
        visibleInvisible = View.INVISIBLE;
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * The search query becomes the new topic's name. It is read before collapsing the search view,
     * which clears it, and written after addLoad has bound the editor.
     */
    public void newtList(){
        edited = -1;
        seq = searchView.getQuery();
        searchView.setIconified(true);
        searchView.setIconified(true);
        addLoad();
        etNamer.setText(seq);
    }

    /**
     * Binds the static menu items and wires the search view. Opening the search view hides the
     * bottom navigation inside a wiki and resizes the window for the keyboard. Closing reverses
     * this. Query changes re-render the wiki list or the topic list, depending on inWikis.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        menu = m;
        getMenuInflater().inflate(R.menu.my_menu, menu);
        itemWikiName = menu.findItem(R.id.change_wiki_name);
        itemDelWiki = menu.findItem(R.id.delete_wiki);
        itemHome = menu.findItem(R.id.home);
        itemBack = menu.findItem(R.id.back);
        itemSearch = menu.findItem(R.id.menuSearch);
        itemDel = menu.findItem(R.id.delete);
        itemWikiChange = menu.findItem(R.id.wiki_change);
        itemAds = menu.findItem(R.id.change_wiki_name);
        itemType = menu.findItem(R.id.type_change);
        itemPass = menu.findItem(R.id.password_change);

        searchView = (SearchView) itemSearch.getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                navigation = findViewById(R.id.navigation_search);
                if(navigation != null &&inWikis == 3){
                    navigation.setVisibility(View.GONE);
                }
                try{
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    setTitle("");
                }catch(Exception e){
                    toast(errorMsg);
                }
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                navigation = findViewById(R.id.navigation_search);
                if(navigation != null && inWikis == 3) {
                    navigation.setVisibility(View.VISIBLE);
                }
                try{
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    setTitle(title);
                    // The search list replaced the editor layout, so the editor is rebuilt and
                    // refilled from the tempSave snapshot.
                    if(inWikis == 3 && !isInMain){
                        addNedit();
                        useSave();
                    }
                }catch(Exception e){
                    toast(errorMsg);
                }
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public boolean onQueryTextChange(String newText) {
                if (inWikis == 1 && isSearch) {
                    searchText = newText;
                    searchWiki();
                }else if(inWikis == 3 && isSearch){
                    searchText = newText;
                    search();
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Protected menu actions run at once when the cached password matches the home topic's
     * password. Otherwise askPass2 prompts with the code for that action.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home:
                home(findViewById(item.getItemId()));
                break;
            case R.id.delete:
                if(topics.getFirst().getPassword().equals(password)){
                    deleteTop();
                }else {
                    askPass2(3);
                }
                break;
            case R.id.wiki_change:
                restart();
                break;
            case R.id.back:
                if (inWikis == 1) {
                    setWiki();
                } else {
                    cancel(findViewById(item.getItemId()));
                }
                break;
            case R.id.change_wiki_name:
                if(topics.getFirst().getPassword().equals(password)){
                    wikiNameChange();
                }else{
                    askPass2(6);
                }
                break;
            case R.id.type_change:
                // The question is built before any password prompt, so changeType can show it
                // after the check passes.
                cType = "Your wiki is currently " + wikiType(topics.getFirst().isEditable()) + ", do you want it to be " + wikiType(!topics.getFirst().isEditable()) + "?";
                if(topics.getFirst().getPassword().equals(password)){
                    changeType();
                }else{
                    askPass2(2);
                }
                break;
            case R.id.password_change:
                if(topics.getFirst().getPassword().equals(password)){
                    changePass();
                }else{
                    askPass2(1);
                }
                break;
            case R.id.delete_wiki:
                if(topics.getFirst().getPassword().equals(password)){
                    deleteWiki();
                }else{
                    askPass2(5);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public String wikiType(boolean b){
        return b ? "public":"protected";
    }

    /**
     * Folds only ASCII letters by their fixed offset of 32; for example, 'a' (97) becomes 'A'
     * (65). Other characters come back unchanged.
     */
    public char swapCase(char c){
        if(c >= 'a' && c <= 'z'){
            return (char) (c - 32);
        }else if(c >= 'A' && c <= 'Z'){
            return (char) (c + 32);
        }else{
            return c;
        }
    }

}
