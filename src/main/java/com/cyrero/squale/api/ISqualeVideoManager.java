/*
 * Empty marker type for video management; it declares no methods.
 */
package com.cyrero.squale.api;

public interface ISqualeVideoManager
{
}
