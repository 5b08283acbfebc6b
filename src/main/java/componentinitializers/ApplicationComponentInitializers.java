package componentinitializers;

import com.zendevan.components.login.LogInManagerInitializer;

/**
 * Runs the start-up initializers of the app's components once the application component has been
 * built and the application injected.
 */
public class ApplicationComponentInitializers {
    private final LogInManagerInitializer m_logInManagerInitializer;

    public ApplicationComponentInitializers(LogInManagerInitializer logInManagerInitializer) {
        m_logInManagerInitializer = logInManagerInitializer;
    }

    public void initialize() {
        m_logInManagerInitializer.initialize();
    }
}
