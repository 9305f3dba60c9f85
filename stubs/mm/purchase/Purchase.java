/*
 * Stand-in for the mobile billing SDK that the card shop orders through, a billing service that
 * is not rebuilt here. Every order is answered unpaid; only a test's own call (from this package
 * in the tests) can make it answer paid.
 */
package mm.purchase;

public final class Purchase {

	/** Receives the billing answer to an order. */
	public interface OrderListener {
		void onOrderFinished(String product, boolean paid);
	}

	static boolean answerPaid = false;

	private Purchase() {
	}

	public static void order(String product, OrderListener listener) {
		listener.onOrderFinished(product, answerPaid);
	}
}
