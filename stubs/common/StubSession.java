package common;

/**
 * Stand-in for the platform's ad and store services, which this desktop build has none of: it
 * prints what an ad service would show and hands out the rate address it was made with.
 */
public class StubSession implements GameSession {
	private final String rateUrl;

	public StubSession (String rateUrl) {
		this.rateUrl = rateUrl;
	}

	@Override
	public String getRateUrl () {
		return rateUrl;
	}

	@Override
	public void showAd () {
		System.out.println("ad service: a full-screen ad would show here");
	}

	@Override
	public void refresh (boolean top, boolean visible) {
		System.out.println("ad service: banner " + (visible ? "shown" : "hidden") + " at the " + (top ? "top" : "bottom"));
	}
}
