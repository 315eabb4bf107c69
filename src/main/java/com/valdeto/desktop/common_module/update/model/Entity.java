package com.valdeto.desktop.common_module.update.model;

import java.io.Serializable;

/**
 * Ordered by identity hash code, so the ordering is consistent but arbitrary.
 */
public class Entity implements Comparable, Serializable{
	@Override
	public int compareTo(Object o) {
		if(this==o){
			return 0;
		}else{
			return Integer.compare(System.identityHashCode(this), System.identityHashCode(o));
		}
	}
}
