// Stands in for the Realtime Database DatabaseError (plain type, never raised here).
package com.google.firebase.database;

public class DatabaseError {
}
