/* Stand-in for a device: runs the app under Robolectric, its host, and takes a person's commands
 * from standard input, one a line (see USAGE); after each one it prints the screen. */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solnolio.afterglow.MainMenuActivity;
import com.solnolio.free.afterglow.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Device
{
	/** An activity on the stack, and the request it was started with. */
	private static class Entry
	{
		ActivityController<? extends Activity> controller;
		Intent request;
		int requestCode;
		Activity activity() { return controller.get(); }
	}

	/** A text on the screen, and what a tap and a long press on it do (null: nothing). */
	private static class Item
	{
		String line, text;
		Runnable tap, hold;
		Item(String line, String text, Runnable tap, Runnable hold) { this.line = line; this.text = text; this.tap = tap; this.hold = hold; }
	}

	private final Deque<Entry> stack = new ArrayDeque<>();
	private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
	private int toastsSeen;
	private long downTime;
	private static final String USAGE = "commands: tap TEXT, hold TEXT, down X Y, move X Y, up X Y, back, wait MS, start CLASS [NAME=INT ...]";

	@Test
	public void run() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		System.out.println("device: screen " + app.getResources().getDisplayMetrics().widthPixels + " x "
				+ app.getResources().getDisplayMetrics().heightPixels + " pixels");
		open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainMenuActivity.class), -1);
		follow();
		print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line = "";
		while (!stack.isEmpty() && (line = in.readLine()) != null)
		{
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			String why;
			try
			{
				// Unlike a finger on a device, a tap or hold here runs the matched view's
				// performClick or performLongClick, or the list's item click, straight away. No
				// touch events reach the view, and its place on the screen plays no part.
				why = command(line.split("\\s+", 2)[0], line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "");
			}
			catch (RuntimeException e)
			{
				why = "can't: " + e.getMessage() + "; " + USAGE;
			}
			if (why != null)
				System.out.println("! " + why);
			follow();
			print();
		}
		while (!stack.isEmpty())
			close(stack.peek());
		System.out.println(line == null ? "device: input ended" : "device: the last activity finished");
	}

	private String command(String name, String args) throws Exception
	{
		String[] a = args.isEmpty() ? new String[0] : args.split("\\s+");
		switch (name)
		{
			case "tap":
			case "hold":
				for (Item item : items())
					if ((item.text + " | ").toLowerCase().startsWith(args.toLowerCase() + " | "))
					{
						Runnable action = name.equals("tap") ? item.tap : item.hold;
						if (action == null)
							return "\"" + args + "\" does not answer a " + (name.equals("tap") ? "tap" : "long press");
						action.run();
						return null;
					}
				return "no \"" + args + "\" on the screen";
			case "down":
			case "move":
			case "up":
				touch(name.equals("down") ? MotionEvent.ACTION_DOWN : name.equals("up") ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
						Float.parseFloat(a[0]), Float.parseFloat(a[1]));
				return null;
			case "back":
				Dialog dialog = dialog();
				if (dialog != null)
				{
					// A device ignores back on a dialog that can't be cancelled and says nothing;
					// here the command reports it instead and leaves the activity as it is.
					if (!shadowOf(dialog).isCancelable())
						return "the dialog can't be cancelled";
					dialog.cancel();
					return null;
				}
				top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				return null;
			case "wait":
				// On a device the clock runs by itself; here the main looper's time moves only in
				// these 16 ms steps. So wait 50 runs four steps (at 0, 16, 32 and 48) and advances
				// 64 ms of looper time.
				for (int time = 0; time < Integer.parseInt(a[0]) && !stack.isEmpty(); time += 16)
				{
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
					Thread.sleep(16);
					follow();
					View view = stack.isEmpty() ? null : top().findViewById(R.id.gl_surface_view);
					if (view instanceof GLSurfaceView)
						((GLSurfaceView) view).requestRender();
				}
				return null;
			case "start":
				String className = a[0].contains(".") ? a[0] : MainMenuActivity.class.getPackage().getName() + "." + a[0];
				Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), className);
				for (int i = 1; i < a.length; i++)
					intent.putExtra(a[i].split("=")[0], Integer.parseInt(a[i].split("=")[1]));
				return open(intent, -1);
			default:
				return "unknown command " + name + "; " + USAGE;
		}
	}

	private void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			downTime = now;
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		Dialog dialog = dialog();
		if (dialog != null)
			dialog.dispatchTouchEvent(event);
		else
			top().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Starts what the app asked for and closes what finished, until nothing more changes. */
	private void follow() throws InterruptedException
	{
		for (boolean changed = true; changed && !stack.isEmpty();)
		{
			changed = false;
			shadowOf(Looper.getMainLooper()).idle();
			// Unlike on a device, an activity the app starts is only recorded under Robolectric.
			// It runs only once this pass, after the looper is idle, takes the recorded intent and
			// opens it.
			ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
			if (next != null)
			{
				String why = open(next.intent, next.requestCode);
				if (why != null)
					System.out.println("! " + why);
				changed = true;
				continue;
			}
			for (Entry entry : stack)
				if (entry.activity().isFinishing())
				{
					close(entry);
					changed = true;
					break;
				}
		}
	}

	private String open(Intent intent, int requestCode)
	{
		Class<? extends Activity> type;
		try
		{
			type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		}
		catch (Exception e)
		{
			// A device would throw ActivityNotFoundException from the app's own startActivity
			// call. Here that call has already returned, so an unknown class yields only this
			// message.
			return "no activity here answers " + intent;
		}
		Entry below = stack.peek();
		if (below != null)
			below.controller.pause();
		Entry entry = new Entry();
		entry.request = intent;
		entry.requestCode = requestCode;
		entry.controller = Robolectric.buildActivity(type, intent).setup();
		stack.push(entry);
		if (below != null)
			below.controller.stop();
		return null;
	}

	private void close(Entry entry) throws InterruptedException
	{
		boolean wasTop = entry == stack.peek();
		stack.remove(entry);
		if (wasTop)
		{
			entry.controller.pause();
			// the game's threads finish their step before the activity goes
			Thread.sleep(50);
			Entry below = stack.peek();
			if (below != null)
			{
				below.controller.restart();
				if (entry.requestCode >= 0)
					shadowOf(below.activity()).receiveResult(entry.request, shadowOf(entry.activity()).getResultCode(),
							shadowOf(entry.activity()).getResultIntent());
				below.controller.resume();
			}
			entry.controller.stop();
		}
		entry.controller.destroy();
	}

	private Activity top()
	{
		return stack.peek().activity();
	}

	/** The top activity's open dialog, or null. */
	private Dialog dialog()
	{
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
		{
			Dialog dialog = shown.get(i);
			Context owner = dialog.getContext();
			while (owner instanceof ContextWrapper && !(owner instanceof Activity))
				owner = ((ContextWrapper) owner).getBaseContext();
			if (dialog.isShowing() && owner == top())
				return dialog;
		}
		return null;
	}

	/** What a tap can reach: the open dialog's texts, or else the activity's. */
	private List<Item> items()
	{
		Dialog dialog = dialog();
		return collect(dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView(), new ArrayList<>());
	}

	private List<Item> collect(View view, List<Item> items)
	{
		if (view.getVisibility() != View.VISIBLE)
			return items;
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null)
		{
			AdapterView<?> list = (AdapterView<?>) view;
			Adapter adapter = list.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++)
			{
				View row = adapter.getView(i, null, list);
				StringBuilder text = new StringBuilder();
				for (Item item : collect(row, new ArrayList<>()))
					if (!item.text.isEmpty())
						text.append(text.length() > 0 ? " | " : "").append(item.text);
				int position = i;
				AdapterView.OnItemLongClickListener longClick = list.getOnItemLongClickListener();
				items.add(new Item("row: " + text + dim(row), text.toString(),
						() -> list.performItemClick(row, position, adapter.getItemId(position)),
						longClick == null ? null : () -> longClick.onItemLongClick(list, row, position, adapter.getItemId(position))));
			}
			return items;
		}
		if (view instanceof TextView)
		{
			TextView textView = (TextView) view;
			String text = textView.getText().toString().replace("\n", " / ");
			if (view instanceof CompoundButton)
				text = (text.isEmpty() ? "" : text + " ") + (((CompoundButton) view).isChecked() ? "on" : "off");
			Runnable hold = view.isLongClickable() ? view::performLongClick : null;
			if (view instanceof Button && !text.isEmpty())
				items.add(new Item("[" + text + "]" + dim(view), text, view::performClick, hold));
			else if (!text.isEmpty() || view.getId() != View.NO_ID)
				items.add(new Item(name(view) + text + dim(view), text, view.isClickable() ? view::performClick : null, hold));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), items);
		return items;
	}

	private static String name(View view)
	{
		try
		{
			if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0)
				return view.getResources().getResourceEntryName(view.getId()) + ": ";
		}
		catch (Exception e)
		{
		}
		return "text: ";
	}

	private static String dim(View v)
	{
		while (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0)
			v = ((ViewGroup) v).getChildAt(0);
		return v instanceof TextView && Color.alpha(((TextView) v).getCurrentTextColor()) < 0x99 ? " (dim)" : "";
	}

	private void print()
	{
		if (!stack.isEmpty())
		{
			Dialog dialog = dialog();
			System.out.println("== " + top().getClass().getSimpleName());
			for (Item item : collect(top().getWindow().getDecorView(), new ArrayList<>()))
				System.out.println("   " + item.line);
			if (dialog != null)
			{
				System.out.println("== dialog");
				for (Item item : collect(dialog.getWindow().getDecorView(), new ArrayList<>()))
					System.out.println("   " + item.line);
			}
		}
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++)
			System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(manager).getAllNotifications())
			if (seen.add(n))
				System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + ": " + n.extras.get(Notification.EXTRA_TEXT));
	}
}
