/*
 * Receives settings values and legal-value lists through the delegate callbacks on any thread and
 * replays them on the main thread to every registered observer. Each callback packs its data into
 * a Message: what selects current value or legal values, arg1 is a type tag (0 int, 1 long, 2
 * String, 3 byte array), arg2 is the key and obj holds the boxed value. The handler unpacks these
 * fields and calls the matching overload on each observer, so delivery always happens later, on
 * the main looper.
 */
package app.settings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zendevan.inreachcore.settings.SettingsClientDelegate;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

/**
 *         Adapter class receiving settings data and passing it to observers
 *         on the main thread for processing.
 */
public class SettingsObserverManager implements SettingsClientDelegate
{
	/**
	 * These what codes are compared in dispatchMessage, so the senders and the receiver must agree
	 * on them.
	 */
	private final static int CURRENT_VALUE_RECEIVED = 0;
	private final static int LEGAL_VALUES_RECEIVED = 1;
	/**
	 * Copy-on-write list, so observers may be added or removed from any thread while the main
	 * thread iterates over a snapshot; duplicates are kept, so an observer added twice is called
	 * twice per message.
	 */
	private final List<SettingsClientDelegate> m_settingsObservers = new CopyOnWriteArrayList<SettingsClientDelegate>();
	/**
	 * Initialized after the list because field initializers run in textual order; moved above it,
	 * the handler would be given null.
	 */
	private final SettingsMessageHandler m_uiHandler = new SettingsMessageHandler(Looper.getMainLooper(), m_settingsObservers);

	/**
	 * Static class for UI-thread message handling.
	 */
	public static final class SettingsMessageHandler extends Handler
	{
		/**
		 * Weak reference to the manager's list; the manager's own field keeps it reachable, and
		 * once that manager is collected, get returns null and pending messages are dropped.
		 */
		private final WeakReference<List<SettingsClientDelegate>> m_settingsObservers;

		/**
		 * Create the message handler.
		 *
		 * @param looper               looper on which this message handler runs.
		 * @param settingsObservers_in list of guys who want update messages
		 */
		public SettingsMessageHandler(Looper looper, List<SettingsClientDelegate> settingsObservers_in)
		{
			super(looper);

			m_settingsObservers = new WeakReference<List<SettingsClientDelegate>>(settingsObservers_in);
		}

		/**
		 * Pass messages onto the UI thread calling code.
		 *
		 * @param message settings data message
		 */
		@Override
		public void handleMessage(Message message)
		{
			final List<SettingsClientDelegate> settingsObservers = m_settingsObservers.get();

			dispatchMessage(settingsObservers, message.what, message.arg1, message.arg2, message.obj);
		}

		/**
		 * Overloads rather than overrides Handler.dispatchMessage(Message) because its parameter
		 * list differs; it takes the unpacked fields, so it can be called without a Message.
		 */
		public static void dispatchMessage(final List<SettingsClientDelegate> settingsObservers, final int what, final int arg1, final int arg2,
			final Object obj)
		{
			if (settingsObservers != null)
			{
				if (SettingsObserverManager.CURRENT_VALUE_RECEIVED == what)
				{
					// Both the tag and the runtime type of obj must match; a null value, for
					// example from receivedValue(5, (String) null), fails instanceof and is only
					// logged.
					if ((0 == arg1) && (obj instanceof Integer))
					{
						for (SettingsClientDelegate settingsObserver : settingsObservers)
						{
							settingsObserver.receivedValue(arg2, (Integer)obj);
						}
					}

					else if ((1 == arg1) && (obj instanceof Long))
					{
						for (SettingsClientDelegate settingsObserver : settingsObservers)
						{
							// Casting to Long makes the compiler unbox to long and pick the long
							// overload; for example receivedValue(7, 42L) arrives here as what 0,
							// arg1 1, arg2 7.
							settingsObserver.receivedValue(arg2, (Long)obj);
						}
					}

					else if ((2 == arg1) && (obj instanceof String))
					{
						for (SettingsClientDelegate settingsObserver : settingsObservers)
						{
							settingsObserver.receivedValue(arg2, (String)obj);
						}
					}

					else if ((3 == arg1) && (obj instanceof byte[]))
					{
						for (SettingsClientDelegate settingsObserver : settingsObservers)
						{
							settingsObserver.receivedValue(arg2, (byte[])obj);
						}
					}

					else
					{
						Timber.w("Invalid message type(%d) key(%d) value(%s)", arg1, arg2, obj);
					}
				}

				else if (SettingsObserverManager.LEGAL_VALUES_RECEIVED == what)
				{
					if ((0 == arg1) && (obj instanceof int[]))
					{
						for (SettingsClientDelegate settingsObserver : settingsObservers)
						{
							settingsObserver.receivedLegalValues(arg2, (int[])obj);
						}
					}

					else if ((1 == arg1) && (obj instanceof long[]))
					{
						for (SettingsClientDelegate settingsObserver : settingsObservers)
						{
							settingsObserver.receivedLegalValues(arg2, (long[])obj);
						}
					}

					else if ((2 == arg1) && (obj instanceof String[]))
					{
						for (SettingsClientDelegate settingsObserver : settingsObservers)
						{
							settingsObserver.receivedLegalValues(arg2, (String[])obj);
						}
					}

					else if ((3 == arg1) && (obj instanceof byte[][]))
					{
						for (SettingsClientDelegate settingsObserver : settingsObservers)
						{
							settingsObserver.receivedLegalValues(arg2, (byte[][])obj);
						}
					}

					else
					{
						Timber.w("Invalid message type(%d) key(%d) values(%s)", arg1, arg2, obj);
					}
				}

				else
				{
					Timber.w("Invalid message what(%d)", what);
				}
			}
		}
	}

	public void addObserver(SettingsClientDelegate parser)
	{
		m_settingsObservers.add(parser);
	}

	public void removeObserver(SettingsClientDelegate parser)
	{
		m_settingsObservers.remove(parser);
	}

	@Override
	public void receivedValue(int key, int value)
	{
		// The int is autoboxed to Integer for obj; sendToTarget queues the message and returns at
		// once, so observers run later on the main thread.
		m_uiHandler.obtainMessage(CURRENT_VALUE_RECEIVED, 0, key, value).sendToTarget();
	}

	@Override
	public void receivedLegalValues(int key, int[] values)
	{
		m_uiHandler.obtainMessage(LEGAL_VALUES_RECEIVED, 0, key, values).sendToTarget();
	}

	@Override
	public void receivedValue(int key, long value)
	{
		m_uiHandler.obtainMessage(CURRENT_VALUE_RECEIVED, 1, key, value).sendToTarget();
	}

	@Override
	public void receivedLegalValues(int key, long[] values)
	{
		m_uiHandler.obtainMessage(LEGAL_VALUES_RECEIVED, 1, key, values).sendToTarget();
	}

	@Override
	public void receivedValue(int key, String value)
	{
		m_uiHandler.obtainMessage(CURRENT_VALUE_RECEIVED, 2, key, value).sendToTarget();
	}

	@Override
	public void receivedLegalValues(int key, String[] values)
	{
		m_uiHandler.obtainMessage(LEGAL_VALUES_RECEIVED, 2, key, values).sendToTarget();
	}

	@Override
	public void receivedValue(int key, byte[] value)
	{
		m_uiHandler.obtainMessage(CURRENT_VALUE_RECEIVED, 3, key, value).sendToTarget();
	}

	@Override
	public void receivedLegalValues(int key, byte[][] value)
	{
		m_uiHandler.obtainMessage(LEGAL_VALUES_RECEIVED, 3, key, value).sendToTarget();
	}
}
