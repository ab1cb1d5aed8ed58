package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's PluginManager: the loaded plugins and their event handlers, called in
 * priority order.
 */
public class PluginManager {

    public final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Server server;

    public PluginManager(Server server) {
        this.server = server;
    }

    public Plugin getPlugin(String name) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.getDescription().getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, unlike Bukkit, which also registers non-public handlers
        // declared in the listener class.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) {
                handlers.add(new Handler(annotation, plugin, listener, method));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation.priority()));
    }

    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            // Unlike Bukkit, no check is made at registration that a handler takes exactly one
            // Event parameter.
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                server.attempt("Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin.getDescription().getName(), () -> {
                    try {
                        handler.method.invoke(handler.listener, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e.getCause());
                    }
                });
            }
        }
    }

    /**
     * Calls onDisable and drops the plugin's event handlers and scheduled tasks.
     */
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            ((JavaPlugin) plugin).setEnabled(false);
        }
        handlers.removeIf(handler -> handler.plugin == plugin);
        server.getScheduler().cancelTasks(plugin);
    }

    private static final class Handler {

        final EventHandler annotation;
        final Plugin plugin;
        final Listener listener;
        final Method method;

        Handler(EventHandler annotation, Plugin plugin, Listener listener, Method method) {
            this.annotation = annotation;
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
        }
    }
}
