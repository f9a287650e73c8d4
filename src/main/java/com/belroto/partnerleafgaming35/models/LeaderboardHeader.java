/*
 * Declares an empty model type with no fields or methods.
 */
package com.belroto.partnerleafgaming35.models;

public class LeaderboardHeader {
}
