package common;

/** The platform's ad and store services, handed to MainGame by the launcher. */
public interface GameSession {
	/** The store page where the player rates the game. */
	String getRateUrl ();

	/** Shows a full-screen ad. */
	void showAd ();

	/** Called as each screen shows: refreshes the banner ad, at the top or not, shown or not. */
	void refresh (boolean top, boolean visible);
}
