package logic;

import data.Node;
import data.Vector2;

import java.util.Iterator;

// Thread laying out the graph around the focus node and animating the nodes to their new positions
public class Visualization extends Thread
{
    // Set while a layout and animation is running
    private static volatile boolean isBusy = false;
    // Focus for the current render
    private static Node focusNode = null;
    // Iterable graph
    private static GraphProcessing graphProcessing = new GraphProcessing();
    // Duration of the animation in nanoseconds
    private static long animationTiming = 5000000000l;
    // Scaling graph affinity to radius [value non negative]
    private static float ringScaling = 2.0f;
    // Disorting type of scaling to radius [value non negative]
    private static float ringDisort = 1.0f;

    @Override
    // Do animation
    public void run()
    {
        // Checking and setting isBusy under the class lock stops two threads from both seeing it
        // clear. The sleeping thread keeps the lock, so other threads wait on the monitor.
        synchronized(Visualization.class) // One thread at a time waits and takes the graph
        {
            while(isBusy) // Wait until a running animation is done
            {
                try
                {
                    sleep(100);
                } catch (InterruptedException e)
                {
                    return; // Cancelled while waiting
                }
            }
            isBusy = true;
        }
        // Do not process if the root node is not available
        if(focusNode == null)
        {
            // This must be cleared here, or every later run waits forever.
            isBusy = false;
            return;
        }

        // Generate tree for initial view with focus node
        graphProcessing.generateTree(focusNode);

        // Position is calculated by angle and ring

        // Keep the duration fixed for this animation
        long animationStartTime = System.nanoTime();
        long tempAnimationTiminig = animationTiming;
        long currentTime;

        // Eased progress uses atan of 6πt−3π, scaled to about 0.003 at t=0, 0.5 at t=0.5 and 0.997
        // at t=1, so motion is slow at both ends. It never reaches exactly 1, hence the snap after
        // the loop.
        while(animationStartTime+tempAnimationTiminig>(currentTime = System.nanoTime()))
        {
            // Animation speed
            double animationProgress = Math.atan((((double)(currentTime - animationStartTime)) /  tempAnimationTiminig) * Math.PI * 6 - Math.PI *3) / 2.95 + 0.5;

            // For all nodes
            Iterator<Node> iterator = graphProcessing.iteratorDepthFirst();

            while(iterator.hasNext())
            {

                Node node = iterator.next();
                // Calculate angle for animation
                // Check if relative node angle between old and new > PI
                // In this case correct it to simplify animation
                double angle;
                // Adding 2π to the smaller angle makes the move take the shorter way round. For
                // example, old 0.1 and new 6.2 animate from 6.38 to 6.2.
                if(Math.abs(node.getAngle() - node.getOldAngle()) > Math.PI)
                {
                    if(node.getOldAngle() > node.getAngle())
                    {
                        angle = (node.getAngle()+ 2 * Math.PI)* animationProgress + node.getOldAngle()*(1-animationProgress);
                    }
                    else
                    {
                        angle = node.getAngle()* animationProgress + (node.getOldAngle()+ 2 * Math.PI)*(1-animationProgress);
                    }
                }
                else
                {
                    angle = node.getAngle()* animationProgress + node.getOldAngle()*(1-animationProgress);
                }

                // Determine radius between old node ring and current for animation
                double radius = getRadiusOfRing(node.getRing())* animationProgress + getRadiusOfRing(node.getOldRing())*(1-animationProgress);
                // Angle 0 points along +y and grows toward +x.
                node.setPosition((float)(Math.sin(angle)*radius), (float)(Math.cos(angle)*radius));
            }
        }

        setNodesInstantlyToNewPos();
        isBusy = false;
    }

    public static long getAnimationTiming()
    {
        return animationTiming;
    }

    public static void setAnimationTiming(long animationTiming)
    {
        Visualization.animationTiming = animationTiming;
    }

    public static float getRingScaling()
    {
        return ringScaling;
    }

    public static void setRingScaling(float ringScaling)
    {
        Visualization.ringScaling = ringScaling;
    }

    public static float getRingDisort()
    {
        return ringDisort;
    }

    public static void setRingDisort(float ringDisort)
    {
        Visualization.ringDisort = ringDisort;
    }

    public static double getRadiusOfRing(int Ring)
    {
        // With the defaults, the radius is twice the ring. With ringDisort 2 it is sqrt(2·ring)·2,
        // so ring 2 sits at 4 and ring 8 at 8 instead of 16.
        return Math.pow((ringScaling * Ring),1/ringDisort)* ringDisort;
    }

    public static Node getFocusNode()
    {
        return focusNode;
    }

    public static void setFocusNode(Node focusNode)
    {
        // Both copies are set so the iterators and the next run start from the same node.
        graphProcessing.setFocusNode(focusNode);
        Visualization.focusNode = focusNode;
    }

    public static Node getNodeAt(Vector2 pos)
    {
        // Do not proceed if another thread is working with the nodes
        if(isBusy) return null;

        GraphProcessing.DepthFirstIterator iter = graphProcessing.iteratorDepthFirst();
        while(iter.hasNext())
        {
            Node node = iter.next();
            // Size is taken as the node's diameter.
            if(node.getPosition().distance(pos)<node.getSize()/2.0f) return node;
        }
        return null;
    }

    public static GraphProcessing getGraphProcessing()
    {
        return graphProcessing;
    }

    public static void setNodesInstantlyToNewPos()
    {
        // For all nodes
        Iterator<Node> iterator = graphProcessing.iteratorDepthFirst();
        while(iterator.hasNext())
        {
            Node node = iterator.next();
            double radius = getRadiusOfRing(node.getRing());
            double angle = node.getAngle();
            node.setPosition((float)(Math.sin(angle)*radius), (float)(Math.cos(angle)*radius));
        }
    }
}
