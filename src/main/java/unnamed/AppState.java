package unnamed;

/**
 * Application state held by AppManager; it carries nothing yet.
 */
public class AppState
{
}
