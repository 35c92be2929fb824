/*
 * Declares an empty class BR in the team package, with no members.
 */
package com.youzan.canyin.business.team;

public class BR {
}
