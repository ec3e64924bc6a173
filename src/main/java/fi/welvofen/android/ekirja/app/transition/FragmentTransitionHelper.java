package fi.welvofen.android.ekirja.app.transition;

import android.transition.AutoTransition;
import android.transition.Fade;

import androidx.fragment.app.Fragment;

/**
 * This class is a helper to handle {@link Fragment} transition.
 *
 */
public class FragmentTransitionHelper {

	private FragmentTransitionHelper() {
		// to do nothing and to avoid instantiation of this class
	}

	/**
	 * Sets shared element and fade transitions between the source and target {@link Fragment}.
	 * @param source the source {@link Fragment}
	 * @param target the target {@link Fragment}
	 * @param <S> the generic source class name
	 * @param <T> the generic target class name
	 * @return true the Fragment transition has been set
	 */
	public static <S extends Fragment, T extends Fragment> boolean setAutoTransition(S source, T target) {
		// Fresh transition objects on every call. They take effect only when set before the
		// transaction that swaps the fragments is committed.
		target.setSharedElementEnterTransition(new AutoTransition());
		target.setEnterTransition(new Fade());
		source.setExitTransition(new Fade());
		target.setSharedElementReturnTransition(new AutoTransition());

		// Always true.
		return true;
	}
}
