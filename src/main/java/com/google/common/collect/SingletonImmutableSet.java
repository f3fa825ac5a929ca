/*
 * An immutable set holding exactly one element, answering size, membership, iteration, list view
 * and array copy straight from that one field. Its hash code is cached lazily, and each iterator
 * call hands out a fresh SingletonIterator.
 */
package com.google.common.collect;

import com.google.errorprone.annotations.concurrent.LazyInit;

import java.util.Objects;

public final class SingletonImmutableSet<E> extends ImmutableSet<E> {
  public final transient E element;

  public SingletonImmutableSet(E element) {
    Objects.requireNonNull(element);
    this.element = element;
  }

  /**
   * Takes a precomputed hash code so hashCode can skip element.hashCode(); passing 0 leaves it to
   * be computed on first use.
   */
  public SingletonImmutableSet(E element, int hashCode) {
    this.element = element;
    this.hashCode = hashCode;
  }

  @Override
  public int size() {
    return 1;
  }

  @Override
  public boolean contains(Object target) {
    return element.equals(target);
  }

  @Override
  public UnmodifiableIterator<E> iterator() {
    return new SingletonIterator<>(element);
  }

  @Override
  public ImmutableList<E> asList() {
    return ImmutableList.of(element);
  }

  @Override
  public boolean isPartialView() {
    return false;
  }

  @Override
  public int copyIntoArray(Object[] dst, int offset) {
    dst[offset] = element;
    return offset + 1;
  }

  // Cached lazily; 0 means not computed yet.
  @LazyInit public transient int hashCode;

  @Override
  public final int hashCode() {
    int code = hashCode;
    if (code == 0) {
      // An element whose hash is 0 is recomputed on every call, and isHashCodeFast stays false,
      // since 0 also marks the not-computed state.
      code = hashCode = element.hashCode();
    }
    return code;
  }

  @Override
  public boolean isHashCodeFast() {
    return hashCode != 0;
  }

  @Override
  public String toString() {
    return '[' + element.toString() + ']';
  }
}
