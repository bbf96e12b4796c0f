/*
 * Contract for turning one Request into a Result.
 */
package codec;

import results.Result;

public interface Handler {
    Result handle(Request request);
}
