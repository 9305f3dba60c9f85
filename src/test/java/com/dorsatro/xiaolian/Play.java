package com.dorsatro.xiaolian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorsatro.xiaolian.server.GameServer;
import com.dorsatro.xiaolian.user.StaticClass;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's start (not a unit test): starts the game-server stand-in on a free port of
 * 127.0.0.1, points StaticClass.Url at it, launches the launcher activity as a phone would and
 * plays the script in -Dscript, commands separated by ';':
 *   tap X,Y / press X,Y / move X,Y / release X,Y   a touch on a game screen, in camera units
 *   wait MS        lets MS milliseconds pass for the main looper, the engine and the game's threads
 *   click NAME     clicks the view with that id name on a plain Android screen
 *   back           presses Back
 *   show           prints the current screen and the latest toast
 * A started activity opens on top; a finished one leaves and the one below comes back.
 * -Dcards sets how many cards of each kind a player starts with on the server (3).
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A stack of open screens. The top screen is the head, so peek() is the screen the commands
	 * act on.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();

	@Test
	public void play() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		GameServer server = new GameServer(Integer.getInteger("cards", 3));
		// The URL must point at the local server before launch, so every call the game makes
		// reaches it.
		StaticClass.Url = server.start(0);
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// With no -Dscript, the script is a single show.
		for (String command : System.getProperty("script", "show").split(";")) {
			// Stops once every screen has finished. The remaining commands are ignored.
			if (screens.isEmpty()) {
				System.out.println("(the game has closed)");
				break;
			}
			command = command.trim();
			if (!command.isEmpty()) {
				System.out.println("> " + command);
				run(command);
				// Repeats until a round changes nothing, because opening or resuming a screen may
				// itself start or finish others.
				while (follow()) {
				}
			}
		}
		server.stop();
	}

	private void run(String command) throws Exception {
		// Splits into the verb and at most one argument string. The argument keeps its inner
		// spaces.
		String[] words = command.split("\\s+", 2);
		Activity top = screens.peek().get();
		switch (words[0]) {
		case "tap":
		case "press":
		case "move":
		case "release":
			// Needs "X,Y": a missing comma throws, and the cast below throws if the top screen is
			// not a game screen.
			String[] xy = words[1].split(",");
			float x = Float.parseFloat(xy[0].trim()), y = Float.parseFloat(xy[1].trim());
			BaseGameActivity game = (BaseGameActivity) top;
			if (words[0].equals("tap")) {
				Touches.tap(game, x, y);
			} else {
				Touches.touch(game, words[0].equals("press") ? MotionEvent.ACTION_DOWN
						: words[0].equals("move") ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y);
			}
			break;
		case "wait":
			// Time passes in slices of at most 20 ms. Real sleep lets the game's threads run while
			// the looper clock advances the same amount. For example, wait 50 gives 20, 20 and 10.
			for (long left = Long.parseLong(words[1].trim()); left > 0; left -= 20) {
				Thread.sleep(Math.min(20, left));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, left)));
			}
			break;
		case "click":
			// An id name that does not exist finds no view, and the click then fails.
			top.findViewById(top.getResources().getIdentifier(words[1].trim(), "id", app.getPackageName()))
					.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			break;
		case "back":
			top.onBackPressed();
			break;
		case "show":
			show(top);
			break;
		default:
			throw new IllegalArgumentException("unknown command: " + command);
		}
	}

	private void open(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		screens.push(Robolectric.buildActivity(screen, intent).setup());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Finished screens leave, started ones open on top, and the top one runs; true when any of it happened. */
	private boolean follow() throws ClassNotFoundException {
		List<Intent> started = new ArrayList<Intent>();
		// Drains every intent started since the previous call, in the order they were started.
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
			started.add(intent);
		}
		ActivityController<? extends Activity> top = screens.peek();
		for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext();) {
			ActivityController<? extends Activity> screen = it.next();
			if (screen.get().isFinishing()) {
				// Only the top screen is resumed, so only it needs pause and stop before destroy.
				if (screen == top) {
					screen.pause().stop();
				}
				screen.destroy();
				it.remove();
			}
		}
		// The top screen has changed exactly when it was finished and removed above.
		boolean topLeft = screens.peek() != top;
		if (!started.isEmpty()) {
			// The screen that stays open is paused and stopped before the new screens open over
			// it.
			if (!topLeft) {
				top.pause().stop();
			}
			for (Intent intent : started) {
				open(intent);
			}
		} else if (topLeft && !screens.isEmpty()) {
			screens.peek().start().resume();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A true result makes play() run another round.
		return topLeft || !started.isEmpty();
	}

	private static void show(Activity top) {
		System.out.println("screen: " + top.getClass().getName());
		if (top instanceof BaseGameActivity) {
			Scene scene = ((BaseGameActivity) top).getEngine().getScene();
			// Walks the chain of child scenes, giving each one a deeper indent.
			for (String indent = "  "; scene != null; scene = scene.getChildScene(), indent += "  ") {
				if (!indent.equals("  ")) {
					System.out.println(indent.substring(2) + "child scene:");
				}
				show(scene, indent);
			}
		} else {
			show(top.getWindow().getDecorView(), top);
		}
		String toast = ShadowToast.getTextOfLatestToast();
		System.out.println("toast: " + (toast == null ? "(none)" : toast));
	}

	private static void show(Entity entity, String indent) {
		for (Entity child : entity.getChildren()) {
			if (!child.isVisible()) {
				continue;
			}
			float[] b = child.getSceneBounds();
			// Bounds are left, top, right, bottom. Only sprites and texts with a width are
			// printed. For example, bounds 100,150 to 160,190 print "at 100,150 size 60x40".
			if ((child instanceof Sprite || child instanceof ChangeableText) && b[2] > b[0]) {
				String what = child instanceof Sprite ? ((Sprite) child).getTextureRegion().getAssetPath()
						: "\"" + ((ChangeableText) child).getText() + "\"";
				System.out.println(String.format(Locale.ROOT, "%s%s at %.0f,%.0f size %.0fx%.0f", indent, what, b[0],
						b[1], b[2] - b[0], b[3] - b[1]));
			}
			// A sprite's children are indented one level more. Other entities add no indent.
			show(child, indent + (child instanceof Sprite ? "  " : ""));
		}
	}

	private static void show(View view, Activity top) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// A view without an id is printed as "text".
			String name = view.getId() > 0 ? top.getResources().getResourceEntryName(view.getId()) : "text";
			String box = view instanceof CheckBox ? (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") : "";
			System.out.println("  " + name + ": " + box + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				show(((ViewGroup) view).getChildAt(i), top);
			}
		}
	}
}
