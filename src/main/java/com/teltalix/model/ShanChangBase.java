package com.teltalix.model;

/** A good-at subject entry; the student profile only declares a list of them. */
public class ShanChangBase {
}
