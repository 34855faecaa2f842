package com.allavel.weddingappdevelopment.ImageViewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.allavel.weddingappdevelopment.Image;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manage the storing and lookup of image bitmaps in the context of this application.
 */
public abstract class ImageManager {

    private static final String TAG = ImageManager.class.getSimpleName();

    /**
     * Thread.MAX_PRIORITY is 10, so the workers run at priority 9.
     */
    private static final int WORKER_THREAD_PRIORITY = Thread.MAX_PRIORITY - 1;

    /* Map storing soft references to already loaded images. This prevents new
     * loading attempts for every View once an image has been loaded. The workers write to it
     * while the UI thread reads it. */
    private ConcurrentHashMap<String, SoftReference<Bitmap>> imageMap = new ConcurrentHashMap<>();
    /* Image queue whose linked list is used for synchronizing the worker Threads. */
    private ImageQueue imageQueue = new ImageQueue();
    /* Three worker Threads that all process the same image queue. */
    private Thread workerA = new Thread(new ImageQueueManager());
    private Thread workerB = new Thread(new ImageQueueManager());
    private Thread workerC = new Thread(new ImageQueueManager());

    /* The Activity used for running the image assignment on the UI Thread. */
    protected Activity callingActivity;


    /* Generate image queue on creation. */
    public ImageManager(Activity callingActivity) {
        // Set all worker Threads to the same priority.
        workerA.setPriority(WORKER_THREAD_PRIORITY);
        workerB.setPriority(WORKER_THREAD_PRIORITY);
        workerC.setPriority(WORKER_THREAD_PRIORITY);

        // Then, set instance of the calling Activity.
        this.callingActivity = callingActivity;

        // Finally, notify the subclass that the ImageManager is initialized.
        initialized();
    }


    /* Display an Image by a given instance of a View using the Bitmap assignment queued function
     * queueImage(). */
    public void displayImage(Image displayImage, ViewHolderBase targetViewHolder,
                             int defaultImageId) {

        // Load image from hash map if possible...
        if(imageMap.containsKey(displayImage.getName())) {
            // The soft reference may already be cleared when memory ran low, so get() can return
            // null even though the name is in the map.
            Bitmap bitmap = imageMap.get(displayImage.getName()).get();
            if (bitmap != null) {
                // A cache hit is set directly on the calling thread, so displayImage must be
                // called on the UI thread.
                setViewVisible(targetViewHolder, bitmap);
                return;
            } else {
                // The entry stays in the map after clearing, so the reload below counts as a
                // repeat and shows no animation.
                imageMap.get(displayImage.getName()).clear();
            }
        }

        // ... otherwise, queue image.
        this.queueImage(displayImage.getName(), targetViewHolder, defaultImageId);
        // Clearing the view right away keeps a recycled holder from showing the previous item's
        // bitmap while its new image loads.
        setViewInvisible(targetViewHolder);
    }


    /* Add an Image to the linked list (at the beginning) and start the functional Worker Threads
     * for handling the image queue. */
    private void queueImage(String fileName, ViewHolderBase targetViewHolder, int defDrawableId) {
        // Delete any pending request for the currently working-on View instance only!
        imageQueue.clean(targetViewHolder);

        // Add a new ImageRef along with the ViewHolder instance to the beginning of this
        // linked list; and notify the waiting threads.
        ImageRef imageToLoad = new ImageRef(fileName, targetViewHolder, defDrawableId);
        // wait() and notifyAll() both need the monitor of this same list. Workers take from the
        // end with pollLast(), so adding at the front means requests are loaded oldest first.
        synchronized (imageQueue.imageRefs) {
            imageQueue.imageRefs.addFirst(imageToLoad);
            imageQueue.imageRefs.notifyAll();
        }

        // Start Threads if not yet running.
        startWorkerThreads();
    }


    /* Start all worker Threads that have not been started yet. If all three Threads
     * are already started, no further action is taken. */
    private void startWorkerThreads() {
        // A Thread can be started only once. Once stopWorkerThreads() has run, the workers stay
        // TERMINATED and are not started again, so later requests stay queued.
        if (workerA.getState() == Thread.State.NEW) {
            workerA.start();
            Log.d(TAG, "Started workerA.");
        }
        if (workerB.getState() == Thread.State.NEW) {
            workerB.start();
            Log.d(TAG, "Started workerB.");
        }
        if (workerC.getState() == Thread.State.NEW) {
            workerC.start();
            Log.d(TAG, "Started workerC.");
        }
    }


    /* A method for interrupting all three Threads from outside of this Manager.
     *
     * Example: imageManager.stopWorkerThreads(); */
    public void stopWorkerThreads() {
        // A worker blocked in wait() returns through InterruptedException. A busy worker finishes
        // its current image and then leaves at the Thread.interrupted() check.
        workerA.interrupt();
        workerB.interrupt();
        workerC.interrupt();
        Log.d(TAG, "Stopped worker threads.");
    }


    /* Worker Thread body that takes ImageRefs from the queue and loads their images
     * until the Thread is interrupted. */
    private class ImageQueueManager implements Runnable {

        // Report the start of loading when the queue fills up and the stop when it runs empty.
        private void checkProgress(int previousImageRefsSize) {
            // Each worker reports its own empty and non-empty transitions. Both callbacks run off
            // the UI thread.
            if ((previousImageRefsSize > 0) && (imageQueue.imageRefs.size() == 0)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The queue is checked again on the new thread, so a job queued in the
                        // meantime suppresses the stop report.
                        if (imageQueue.imageRefs.size() == 0) {
                            progressStopping();
                        }
                    }
                }).start();
            } else if((previousImageRefsSize == 0) && (imageQueue.imageRefs.size() > 0)) {
                progressStarting();
            }
        }

        @Override
        public void run() {
            try {

                // Starting at 0 means the first non-empty queue this worker sees reports
                // progressStarting().
                int previousImageRefsSize = 0;

                /* This loop runs until the Thread is interrupted. While the queue is empty
                 * it is blocked by wait until a new job is notified. */
                while (true) {

                    ImageRef iRef;
                    checkProgress(previousImageRefsSize);
                    previousImageRefsSize = imageQueue.imageRefs.size();

                    synchronized (imageQueue.imageRefs) {
                        if (imageQueue.imageRefs.size() == 0) {
                            imageQueue.imageRefs.wait();
                        }
                    }
                    // notifyAll() wakes all three workers, so one of them may already have taken
                    // the last job. That is why the size is checked again under the lock.
                    if (imageQueue.imageRefs.size() != 0) {
                        synchronized (imageQueue.imageRefs) {
                            if (imageQueue.imageRefs.size() == 0) {
                                continue;
                            } else {
                                iRef = imageQueue.imageRefs.pollLast();
                            }
                        }

                        // Loading runs outside the lock, so the other workers keep taking jobs.
                        // getBitmap may return null.
                        Bitmap bmp = getBitmap(iRef.imageName);
                        // Only the first load of a name animates, because map entries are never
                        // removed.
                        final boolean showAnimation = !imageMap.containsKey(iRef.imageName);
                        // A null result is cached too. Its reference returns null, so the next
                        // displayImage queues the image again.
                        imageMap.put(iRef.imageName, new SoftReference<>(bmp));

                        // Only display the image if the holder still expects this image.
                        Object tag = iRef.targetViewHolder._defaultViewForTag.getTag();
                        // The holder's tag is rewritten whenever it is reused. A result for an
                        // older request is still cached but not displayed.
                        if (tag != null && tag.equals(iRef.imageName)) {
                            BitmapDisplayer bitmapDisplayer = new BitmapDisplayer(bmp, iRef.targetViewHolder, iRef.defDrawableId, showAnimation);
                            callingActivity.runOnUiThread(bitmapDisplayer);
                        }
                    }

                    // interrupted() also clears the flag.
                    if (Thread.interrupted()) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }


    /* ImageRef that stores the required inputs to load an image and display it in a view. */
    private class ImageRef {
        public String imageName;
        public ViewHolderBase targetViewHolder;
        public int defDrawableId;

        public ImageRef(String imageName, ViewHolderBase targetViewHolder, int defDrawableId) {
            this.imageName = imageName;
            this.targetViewHolder = targetViewHolder;
            this.defDrawableId = defDrawableId;
            // The worker Thread can then check for this holder.
            this.targetViewHolder.setDefaultTag(imageName);
        }
    }


    /* Class holding the linked list of all pending image jobs. */
    private class ImageQueue {
        private LinkedList<ImageRef> imageRefs = new LinkedList<>();

        /* Remove all pending requests for the given view holder. */
        public void clean(ViewHolderBase targetViewHolder) {
            synchronized (imageRefs) {
                // The index only advances when nothing was removed, because remove(i) shifts the
                // later elements down.
                for (int i = 0; i < imageRefs.size(); ) {
                    ImageRef iRef = imageRefs.get(i);
                    // Holders are compared by identity, not by equals().
                    if (iRef.targetViewHolder == targetViewHolder) {
                        imageRefs.remove(i);
                    } else
                        i++;
                }
            }
        }
    }


    /* Sets the loaded image Bitmap, or the default drawable if none was loaded, to the
     * view holder on the UI Thread. */
    private class BitmapDisplayer implements Runnable {
        private Bitmap bitmap;
        private ViewHolderBase targetViewHolder;
        int defDrawableId;
        private final boolean useAnimation;

        public BitmapDisplayer(Bitmap bmp, ViewHolderBase targetViewHolder, int defDrawableId, boolean useAnimation) {
            this.bitmap = bmp;
            this.targetViewHolder = targetViewHolder;
            this.defDrawableId = defDrawableId;
            this.useAnimation = useAnimation;
        }

        @Override
        public void run() {
            // The fallback drawable is decoded on the UI thread and is not cached.
            if (bitmap == null)
                bitmap = BitmapFactory.decodeResource(ApplicationManager.getAppContext().getResources(), defDrawableId);
            setViewVisible(targetViewHolder, bitmap);
        }
    }


    protected abstract Bitmap getBitmap(String fileName);

    /* Called once at the end of the construction of this Image manager. */
    protected abstract void initialized();


    /* Called when the image queue starts being processed and when it is empty again. */
    protected abstract void progressStarting();
    protected abstract void progressStopping();



    /* Set the assigned Bitmap to this view instance (only works on UI thread) */
    protected abstract void setViewVisible(ViewHolderBase targetViewHolder, Bitmap bitmap);

    /* Clear the view instance while its image is queued for loading */
    protected abstract void setViewInvisible(ViewHolderBase targetViewHolder);

    /* Very simple views holder base that contains a View instance for keeping
    *  the tag of the expected image. */
    static class ViewHolderBase {

        public View _defaultViewForTag;

        public ViewHolderBase() {
            // This View is used here only to carry the tag. Creating it needs the application
            // context to be available.
            _defaultViewForTag = new View(ApplicationManager.getAppContext());
        }

        public void setDefaultTag(String tagString) {
            _defaultViewForTag.setTag(tagString);
        }
    }


}
