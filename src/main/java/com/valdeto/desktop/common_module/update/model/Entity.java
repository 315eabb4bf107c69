package com.valdeto.desktop.common_module.update.model;

import java.io.Serializable;

/**
 * Equal only to itself; any other object sorts before, so the ordering is not symmetric.
 */
public class Entity implements Comparable, Serializable{
	@Override
	public int compareTo(Object o) {
		if(this==o){
			return 0;
		}else{
			return -1;
		}
	}
}
