/*
 * Shows the splash fragment in a window with no title and a hidden toolbar. A notification shop
 * URL is passed on only if WebUrlChecker accepts it. A DynamicLinkListener is built from network,
 * repository and dispatcher objects supplied by Koin, but it receives the launch intent only when
 * observeDynamicLinks is called. A BookOpener observes the activity lifecycle, and the activity
 * finishes once its fragment back stack is empty.
 */
package fi.welvofen.android.ekirja;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import fi.welvofen.android.ekirja.dynamiclinks.BookOpener;
import fi.welvofen.android.ekirja.dynamiclinks.DynamicLinkListener;
import fi.welvofen.android.ekirja.dynamiclinks.DynamiclinksKt;
import fi.welvofen.android.ekirja.fragment.SplashScreenFragment;
import fi.welvofen.android.ekirja.shop.WebUrlChecker;
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider;
import fi.welvofen.kirja.appinterfaces.network.BookshelvesNetwork;
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository;

import org.koin.java.KoinJavaComponent;

public class SplashScreenActivity extends KirjaBaseActivity {
    /**
     * Extra read from the launch intent. A valid value is copied into the fragment arguments under
     * MainActivity.COMMAND_OPEN_SHOP_URL.
     */
    public static final String NOTIFICATION_URL_TO_OPEN = "shop_url_to_open";

    private DynamicLinkListener dynamicLinkListener;
    /**
     * Created by the field initializer, so it already exists when onCreate registers it as a
     * lifecycle observer.
     */
    private final BookOpener bookOpener = new BookOpener(this);

    @Override
    protected void onCreate(Bundle savedInstantState) {

        // requestWindowFeature has to run before any content is set, which is why it comes ahead
        // of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstantState);

        setContentView(R.layout.act_common);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The splash fragment is added on every call to onCreate, including recreation after a
        // configuration change.
        onNavigationChanged(R.layout.frag_slpashscreen, createFragmentArguments());
        addSupportOnBackStackChangedListener(SplashScreenActivity.this);

        dynamicLinkListener = new DynamicLinkListener(
                this,
                KoinJavaComponent.<BookshelvesNetwork>get(BookshelvesNetwork.class),
                KoinJavaComponent.<BookRepository>get(BookRepository.class),
                KoinJavaComponent.<DispatcherProvider>get(DispatcherProvider.class)
        );
        getLifecycle().addObserver(bookOpener);
    }

    /**
     * Called once the splash task has started the next screen, so that a link's screen opens over it.
     * Only the intent that created this activity is handed to the dynamic link observer.
     */
    public void observeDynamicLinks() {
        DynamiclinksKt.setObserverForDynamicLinks(getIntent(), dynamicLinkListener);
    }

    private Bundle createFragmentArguments() {
        Bundle bundle = new Bundle();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String urlToOpen = extras.getString(NOTIFICATION_URL_TO_OPEN);
            // A missing or invalid URL leaves the bundle empty, but the fragment still gets a
            // non-null bundle.
            if (urlToOpen != null && WebUrlChecker.isValidServiceUrl(urlToOpen)) {
                bundle.putString(MainActivity.COMMAND_OPEN_SHOP_URL, urlToOpen);
            }
        }

        return bundle;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The toolbar is set as the action bar in onCreate but hidden on every start. The null
        // check covers a layout that has no toolbar.
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNavigationChanged(int fragmentLayoutResId, Bundle arguments) {
        if (fragmentLayoutResId == R.layout.frag_slpashscreen) {
               changeFragmentWithAutoTransition(R.id.screen_container, new SplashScreenFragment(), getCallerName(), arguments);
        }
    }

    @Override
    protected String getCallerName() {
        return SplashScreenActivity.class.getSimpleName();
    }

    @Override
    public void onBackStackChanged(){
        // Ends the activity once its back stack is empty.
        if (getFragmentBackStackEntryCount()==0) this.finish();
    }

}
