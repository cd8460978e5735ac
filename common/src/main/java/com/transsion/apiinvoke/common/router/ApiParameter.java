/*
 * Serializable description of one call parameter: its name, class type name and default value, all
 * held as strings.
 */
package com.transsion.apiinvoke.common.router;

import java.io.Serializable;

public class ApiParameter implements Serializable {
    private static final long serialVersionUID = 5433987603203264025L;

    public String name;
    public String classType;
    public String defaultValue;
}
