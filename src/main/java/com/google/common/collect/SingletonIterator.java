/*
 * Iterator that returns its single element once, then sets done so hasNext turns false and any
 * further next throws NoSuchElementException.
 */
package com.google.common.collect;

import java.util.NoSuchElementException;

public final class SingletonIterator<T> extends UnmodifiableIterator<T> {
  public final T element;
  public boolean done;

  public SingletonIterator(T element) {
    this.element = element;
  }

  @Override
  public boolean hasNext() {
    return !done;
  }

  @Override
  public T next() {
    if (done) {
      throw new NoSuchElementException();
    }
    done = true;
    return element;
  }
}
