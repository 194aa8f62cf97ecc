// Stand-in for Forge's ForgeConfigSpec (host stub, not the real Forge code).
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    /** Every value of the spec by its dotted path ("section.key"). */
    private final Map<String, ConfigValue<?>> values;
    private boolean loaded;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Loads every value with its default (called when the spec is registered). */
    public void load() {
        for (ConfigValue<?> v : values.values()) {
            v.reset();
        }
        loaded = true;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final List<ConfigValue<?>> pending = new ArrayList<>();
        /** Comments only go into a config file, and there is none here. */
        public Builder comment(String... lines) {
            return this;
        }

        public Builder push(String name) {
            currentPath.add(name);
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalStateException("pop() without push()");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            String key = String.join(".", path);
            if (values.containsKey(key)) {
                throw new IllegalArgumentException("config value defined twice: " + key);
            }
            value.path = List.copyOf(path);
            values.put(key, value);
            pending.add(value);
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                                                            Predicate<Object> elementValidator) {
            // The element check is applied only to the default here, while Forge also uses it on
            // lists read from the config file.
            if (!defaultValue.stream().allMatch(elementValidator)) {
                throw new IllegalArgumentException("default list of " + name + " fails its element check");
            }
            return add(name, new ConfigValue<List<? extends T>>(defaultValue));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(new LinkedHashMap<>(values));
            for (ConfigValue<?> v : pending) {
                v.spec = spec;
            }
            return spec;
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        List<String> path = List.of();
        ForgeConfigSpec spec;
        private T value;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
        }

        void reset() {
            value = defaultValue;
        }

        /** Like Forge, reading before the spec is registered and loaded throws. */
        public T get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
            return value;
        }

        /** Sets the value as given, unchecked (Forge checks values only when it loads a file). */
        public void set(T newValue) {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot set config value before config is loaded: " + String.join(".", path));
            }
            value = newValue;
        }

    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        /**
         * Here min and max only check the default, while Forge also keeps the range to correct
         * values loaded from the file.
         */
        IntValue(int defaultValue, int min, int max) {
            super(defaultValue);
            if (defaultValue < min || defaultValue > max) {
                throw new IllegalArgumentException("default " + defaultValue + " outside " + min + ".." + max);
            }
        }
    }
}
