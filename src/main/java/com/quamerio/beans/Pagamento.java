/*
 * Empty serializable type with no fields besides its serialVersionUID.
 */
package com.quamerio.beans;

import java.io.Serializable;

public class Pagamento implements Serializable {

	private static final long serialVersionUID = 6936614039105879575L;

}
