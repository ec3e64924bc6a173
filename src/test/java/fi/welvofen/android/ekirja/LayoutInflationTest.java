package fi.welvofen.android.ekirja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;

import androidx.appcompat.view.ContextThemeWrapper;
import org.robolectric.RuntimeEnvironment;

import fi.welvofen.android.ekirja.databinding.FragLoginBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutInflationTest {
    @Test
    public void loginLayoutInflatesWithTheAppTheme() {
        Application app = RuntimeEnvironment.getApplication();
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme));
        FragLoginBinding binding = FragLoginBinding.inflate(inflater, null, false);
        assertNotNull(binding.fragLoginLoginButton);
        assertEquals(R.id.frag_login_email_text, binding.fragLoginEmailText.getId());
    }
}
