// Stand-in for ActionBarSherlock 3.x's FragmentActivity: a platform Activity that hands the
// options menu on as a support Menu and the platform action bar as the "support" one.
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Base activity of the support library; subclasses build their menu in
 * onCreateOptionsMenu(android.support.v4.view.Menu).
 */
public class FragmentActivity extends Activity {

	/**
	 * Wraps the platform menu and hands it on to the support overload.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		return onCreateOptionsMenu(wrapMenu(menu));
	}

	/**
	 * Builds the options menu; true shows it.
	 */
	public boolean onCreateOptionsMenu(android.support.v4.view.Menu menu) {
		return true;
	}

	/**
	 * The platform action bar, or null when the window has none.
	 */
	public ActionBar getSupportActionBar() {
		return getActionBar();
	}

	/**
	 * The platform item under the support type; calls go to the platform item. Null stays null.
	 */
	public static android.support.v4.view.MenuItem wrap(android.view.MenuItem item) {
		if(item == null || item instanceof android.support.v4.view.MenuItem) {
			return (android.support.v4.view.MenuItem) item;
		}
		return (android.support.v4.view.MenuItem) Proxy.newProxyInstance(
				FragmentActivity.class.getClassLoader(),
				new Class<?>[] { android.support.v4.view.MenuItem.class },
				new Forwarder(android.view.MenuItem.class, item));
	}

	/**
	 * The platform menu under the support type; items it returns are wrapped too.
	 */
	private static android.support.v4.view.Menu wrapMenu(android.view.Menu menu) {
		if(menu == null || menu instanceof android.support.v4.view.Menu) {
			return (android.support.v4.view.Menu) menu;
		}
		return (android.support.v4.view.Menu) Proxy.newProxyInstance(
				FragmentActivity.class.getClassLoader(),
				new Class<?>[] { android.support.v4.view.Menu.class },
				new Forwarder(android.view.Menu.class, menu));
	}

	/**
	 * Forwards every call to the platform object through its platform interface. A result that is
	 * the target itself comes back as the proxy, and any other platform item comes back wrapped.
	 */
	private static class Forwarder implements InvocationHandler {
		private final Class<?> api;
		private final Object target;

		Forwarder(Class<?> api, Object target) {
			this.api = api;
			this.target = target;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// The support interfaces re-declare some methods; the target only has the platform ones.
			if(!method.getDeclaringClass().isInstance(target)) {
				method = api.getMethod(method.getName(), method.getParameterTypes());
			}
			Object result;
			try {
				result = method.invoke(target, args);
			} catch(InvocationTargetException e) {
				throw e.getCause();
			}
			if(result != null && result == target) {
				return proxy;
			}
			if(result instanceof android.view.MenuItem) {
				return wrap((android.view.MenuItem) result);
			}
			return result;
		}
	}
}
