/*
 * Shows the splash screen and, in debug builds, a picker for the backend server. Once a server is
 * known, it runs the app's preparation work in the background. When that completes, it starts
 * AuthenticationActivity if no account is logged in, or MainActivity otherwise, and finishes the
 * host activity. In debug mode, preparation starts on resume only when a domain is already stored;
 * otherwise it waits for a tap on one of the server entries. The background subscription is kept
 * in a LifeCycleDisposable bound to this fragment's lifecycle.
 */
package fi.welvofen.android.ekirja.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fi.welvofen.android.ekirja.AuthenticationActivity;
import fi.welvofen.android.ekirja.BookApplication;
import fi.welvofen.android.ekirja.MainActivity;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.SplashScreenActivity;
import fi.welvofen.android.ekirja.network.KirjaWebService;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.storage.service.StorageLoaderIntentService;
import fi.welvofen.android.ekirja.utils.KirjaLog;
import fi.welvofen.android.ekirja.utils.LifeCycleDisposable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.koin.java.KoinJavaComponent;

public class SplashScreenFragment extends Fragment implements View.OnClickListener {

	private ViewGroup mServer = null;

	/**
	 * Bound to the lifecycle in onCreate; it holds the preparation subscription added at the end
	 * of performSplashTask.
	 */
	private LifeCycleDisposable lifeCycleDisposable = new LifeCycleDisposable();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lifeCycleDisposable.bindTo(getLifecycle());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View mainView = inflater.inflate(R.layout.frag_slpashscreen, container, false);

		mServer = mainView.findViewById(R.id.splash_server);
		mainView.findViewById(R.id.splash_server_pro).setOnClickListener(this);
		mainView.findViewById(R.id.splash_server_qa).setOnClickListener(this);
		mainView.findViewById(R.id.splash_server_dev).setOnClickListener(this);

		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The picker is hidden by default and shown again only in debug mode.
		mServer.setVisibility(View.GONE);

		if (BookApplication.isDebugModeOn()) {

			mServer.setVisibility(View.VISIBLE);

			// If a domain is already stored, preparation continues at once; otherwise onClick
			// starts it after the user picks a server.
			if (showCorrectServers()) {
				performSplashTask();
			}
		} else {
			performSplashTask();
		}
	}
	private void performSplashTask() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		try {
			if (mServer != null) {
				// Disables every server entry so no further selection is possible while
				// preparation runs.
				for (int i = 0; i < mServer.getChildCount(); i++) {
					mServer.getChildAt(i).setEnabled(false);
				}
				Configuration configuration = mServer.getContext()
						.getResources()
						.getConfiguration();
				// Fixes the requested orientation to the current one, landscape or otherwise
				// portrait, so the screen does not rotate during preparation.
				activity.setRequestedOrientation(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
						? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception e) {
			// Failures here are only logged; preparation still starts below.
			KirjaLog.d(getLogTag(), "error",  e);
		}

		KoinJavaComponent.get(KirjaWebService.class);
		// The callable runs on the AsyncTask thread pool and its result is delivered on the main
		// thread; the emitted true only signals completion.
		Disposable disposable = Observable.fromCallable(() -> {
			// Prepare the application before starting
			StorageLoaderIntentService.performSplashTaskWithApplicationContext(activity.getApplicationContext());
			return true;
		})
				.subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> {
					// A null logged-in account selects the authentication screen; otherwise the
					// main screen opens.
					Intent intent = createIntentForStartingActivity(BookApplication.getLoggedInAccount(activity.getApplicationContext()) == null);
					startActivity(intent);
					((SplashScreenActivity) activity).observeDynamicLinks();
					activity.finish();
				});

		lifeCycleDisposable.add(disposable);
	}

	private Intent createIntentForStartingActivity(boolean open_authentication_activity) {
		Context applicationContext = getActivity().getApplicationContext();
		Intent intent;
		if (open_authentication_activity) {
			// Open application without user account
			intent = new Intent(applicationContext, AuthenticationActivity.class);

		} else {
			// Open application with user account
			intent = new Intent(applicationContext, MainActivity.class);
			Bundle arguments = getArguments();
			if (arguments != null) {
				KirjaLog.d(getLogTag(), "open url: " + arguments.containsKey("extra_key_open_shop_url"));
				// open_shop is true whenever the URL key exists, even if its value is null; the
				// URL extra is null when the key is absent.
				intent.putExtra("extra_key_open_shop", arguments.containsKey("extra_key_open_shop_url"));
				intent.putExtra("extra_key_open_shop_url", arguments.getString("extra_key_open_shop_url"));
			}
		}
		return intent;
	}

	/**
	 * Children 0, 1 and 2 are the pro, qa and dev entries, as onClick implies, and each branch
	 * leaves only the matching entry enabled. The dev test runs first, so a domain containing both
	 * "dev" and "qa" counts as dev. Prod needs an exact match, and any other domain disables all
	 * three. Returns whether a domain is stored.
	 */
	private boolean showCorrectServers() {
		String domain = null;
		if(mServer != null){
			AppPreferencesHelper appPreferencesHelper = AppPreferencesHelper.getInstance(mServer.getContext());
			domain = appPreferencesHelper.getDomain();
			if (domain != null) {
				KirjaLog.v(getLogTag(), "Server is already defined to: " + domain + " (disabling others)");
				if (domain.equals(getString(R.string.server_uri_domain_dev)) || domain.contains("dev")) {
					mServer.getChildAt(0).setEnabled(false);
					mServer.getChildAt(1).setEnabled(false);
				} else if (domain.equals(getString(R.string.server_uri_domain_qa)) || domain.contains("qa")) {
					mServer.getChildAt(0).setEnabled(false);
					mServer.getChildAt(2).setEnabled(false);
				} else if (domain.equals(getString(R.string.server_uri_domain_prod))) {
					mServer.getChildAt(1).setEnabled(false);
					mServer.getChildAt(2).setEnabled(false);
				} else {
					// Domain with some other string value found
					mServer.getChildAt(0).setEnabled(false);
					mServer.getChildAt(1).setEnabled(false);
					mServer.getChildAt(2).setEnabled(false);
				}
			}
		}
		return domain != null;
	}

	private String getLogTag() {
		return SplashScreenFragment.class.getSimpleName();
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		if (v instanceof TextView) {
			AppPreferencesHelper appPreferencesHelper = AppPreferencesHelper.getInstance(v.getContext());
			int id = ((TextView) v).getId();
			if (id == R.id.splash_server_pro) {
				// Prod turns basic auth off, while dev and qa below turn it on.
				appPreferencesHelper.setDomain(getString(R.string.server_uri_domain_prod));
				appPreferencesHelper.setBasicAuth(false);
				mServer.getChildAt(1).setEnabled(false);
				mServer.getChildAt(2).setEnabled(false);
			} else if (id == R.id.splash_server_dev) {
				appPreferencesHelper.setDomain(getString(R.string.server_uri_domain_dev));
				appPreferencesHelper.setBasicAuth(true);
				mServer.getChildAt(0).setEnabled(false);
				mServer.getChildAt(1).setEnabled(false);
			} else if (id == R.id.splash_server_qa) {
				appPreferencesHelper.setDomain(getString(R.string.server_uri_domain_qa));
				appPreferencesHelper.setBasicAuth(true);
				mServer.getChildAt(0).setEnabled(false);
				mServer.getChildAt(2).setEnabled(false);
			}
		}
		// Runs for any clicked view, even one that is not a TextView or did not change the domain.
		performSplashTask();
	}
}
