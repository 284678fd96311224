package com.solsabex.framework.model;

import java.io.Serializable;

/**
 * Base of plain data entities read from server JSON.
 */
public class BaseEntity implements Serializable {
}
