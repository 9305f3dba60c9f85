package mm.purchase;

/** Lets a test have the billing stand-in answer paid, and back. */
public final class PaidForTests {

	private PaidForTests() {
	}

	public static void answerPaid(boolean paid) {
		Purchase.answerPaid = paid;
	}
}
