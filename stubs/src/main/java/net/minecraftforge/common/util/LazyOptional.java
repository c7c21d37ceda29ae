// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.common.util;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

/** A value computed on first use from its supplier, or no value (empty). */
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final NonNullSupplier<T> supplier;
    private T resolved;

    public LazyOptional() { this(null); }
    private LazyOptional(NonNullSupplier<T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) { return supplier == null ? empty() : new LazyOptional<>(supplier); }
    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    private synchronized T getValue() {
        if (resolved == null && supplier != null) resolved = Objects.requireNonNull(supplier.get(), "Supplier of a LazyOptional returned null");
        return resolved;
    }

    public boolean isPresent() { return supplier != null; }
    public void ifPresent(Consumer<? super T> p0) { T value = getValue(); if (value != null) p0.accept(value); }
    public Optional<T> resolve() { return Optional.ofNullable(getValue()); }
    public T orElse(T other) { T value = getValue(); return value != null ? value : other; }
}
