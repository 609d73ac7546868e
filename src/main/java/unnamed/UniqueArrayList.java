/*
 * An ArrayList whose add and addAll overrides skip any element already present by equals, using a
 * linear contains scan per element; addAll returns true even when nothing was added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 使列表中的元素不重复
 */
public class UniqueArrayList<E> extends ArrayList<E> {

    @Override
    public boolean addAll(int index, Collection<? extends E> collection) {
        // i counts only inserted elements, keeping them adjacent and in order: [a,b] with
        // addAll(1, [a,c,d]) gives [a,c,d,b].
        int i = 0;
        for (E e : collection) {
            if (!this.contains(e)) {
                super.add(index + i, e);
                i++;
            }
        }
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        for (E e : collection) {
            if (!this.contains(e)) {
                super.add(e);
            }
        }
        return true;
    }

    @Override
    public void add(int index, E element) {
        if (!contains(element)) {
            super.add(index, element);
        }
    }

    @Override
    public boolean add(E object) {
        return !contains(object) && super.add(object);
    }
}
