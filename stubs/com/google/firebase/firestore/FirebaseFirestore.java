// Stand-in for Cloud Firestore (Google's server, not served here): documents (collection, id -> data)
// are held in memory and read with collection().document().get().
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    public static final Map<String, Map<String, Map<String, Object>>> documents = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return new FirebaseFirestore();
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(documents.getOrDefault(path, Map.of()));
    }

    public static class CollectionReference {
        private final Map<String, Map<String, Object>> collection;

        CollectionReference(Map<String, Map<String, Object>> collection) {
            this.collection = collection;
        }

        public DocumentReference document(String id) {
            return new DocumentReference(collection.get(id));
        }
    }

    public static class DocumentReference {
        private final Map<String, Object> data;

        DocumentReference(Map<String, Object> data) {
            this.data = data;
        }

        /**
         * Completes at once with a copy of the data, unlike Firestore, which reads from its server
         * or cache later.
         */
        public Task<DocumentSnapshot> get() {
            return Tasks.forResult(new DocumentSnapshot(data == null ? null : new HashMap<>(data)));
        }
    }
}
