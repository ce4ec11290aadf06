/*
 * Loads the app's startup initializer classes named in manifest metadata and runs each one's
 * create method once, after its dependencies. Discovery fills a set of classes.
 * initializeComponent then walks dependencies depth first, uses an in-progress set to detect
 * cycles and caches each result by class, so a component shared by several others is created once.
 * Failures during creation are wrapped in StartupException.
 */
package startup;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;

import androidx.fragment.app.StartupException;

import com.rentevan.mfs110.rdservice.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Discovers {@link Initializer} classes listed in the manifest metadata and initializes them,
 * dependencies first.
 */
public final class AppInitializer {

  /**
   * Volatile so that the double-checked lock in getInstance publishes a fully built instance.
   */
  public static volatile AppInitializer sInstance;
  public static final Object sLock = new Object();
  public final Context mContext;
  // This HashSet and HashMap is for tracking initialization and final result status.
  public final HashSet<Class<? extends Initializer<?>>> mDiscovered;
  /**
   * Lookups use containsKey, so a component whose create returned null still counts as
   * initialized.
   */
  public final HashMap<Class<?>, Object> mInitialized;

  public AppInitializer(Context context) {
    mContext = context.getApplicationContext();
    mDiscovered = new HashSet<>();
    mInitialized = new HashMap<>();
  }

  /**
   * Gets an instance of {@link AppInitializer}.
   *
   * @param context The context.
   */
  public static AppInitializer getInstance(Context context) {
    if (sInstance == null) {
      synchronized (sLock) {
        if (sInstance == null) {
          // Only the first caller's context is used; later calls return the same instance whatever
          // context they pass.
          sInstance = new AppInitializer(context);
        }
      }
    }
    return sInstance;
  }

  /**
   * Discovers all components within the androidx.startup merged manifest and initializes them.
   *
   * @param metadata The merged metadata.
   */
  @SuppressWarnings("unchecked")
  public final void discoverComponents(Bundle metadata) {
    String startup = mContext.getString(R.string.androidx_startup);
    if (metadata != null) {
      try {
        Class<Initializer> initializerClass = Initializer.class;
        HashSet<Class<?>> components = new HashSet<>();
        for (String key : metadata.keySet()) {
          String value = metadata.getString(key, null);
          // Only keys whose value equals the startup string are loaded, and only classes
          // implementing Initializer are kept; other keys are ignored.
          if (startup.equals(value)) {
            Class<?> clazz = Class.forName(key);
            if (initializerClass.isAssignableFrom(clazz)) {
              mDiscovered.add((Class<? extends Initializer<?>>) clazz);
            }
          }
        }
        // Initialize the discovered components. This involves calling into their respective
        // `create` methods.
        for (Class<? extends Initializer<?>> component : mDiscovered) {
          // A single in-progress set is shared across all components, so a cycle is caught however
          // it is entered.
          initializeComponent(component, components);
        }
      } catch (ClassNotFoundException e) {
        throw new StartupException(e);
      }
    }
  }

  public final Object initializeComponent(
      Class<?> component,
      HashSet<Class<?>> initializing) {
    boolean tracing = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Trace.isEnabled();
    try {
      if (tracing) {
        Trace.beginSection(component.getSimpleName());
      }
      // Example: A depends on B and B depends on A. B's dependency call for A finds A still in
      // progress and throws here, and the enclosing catches wrap the error in StartupException.
      if (initializing.contains(component)) {
        String message = String.format(
            "Cannot initialize %s. Cycle detected.", component.getName());
        throw new IllegalStateException(message);
      }

      Object result;
      if (!mInitialized.containsKey(component)) {
        initializing.add(component);
        try {
          // Each initializer needs a no-argument constructor; a failure here or in create is
          // wrapped in StartupException.
          Initializer<?> initializer = (Initializer<?>) component.getDeclaredConstructor().newInstance();
          List<Class<? extends Initializer<?>>> dependencies = initializer.dependencies();
          if (!dependencies.isEmpty()) {
            for (Class<? extends Initializer<?>> dependency : dependencies) {
              if (!mInitialized.containsKey(dependency)) {
                initializeComponent(dependency, initializing);
              }
            }
          }
          result = initializer.create(mContext);
          // Removed from the in-progress set only after create succeeds, then cached so later
          // calls return the same object.
          initializing.remove(component);
          mInitialized.put(component, result);
        } catch (Throwable throwable) {
          throw new StartupException(throwable);
        }
      } else {
        result = mInitialized.get(component);
      }
      return result;
    } finally {
      Trace.endSection();
    }
  }
}
