package logic;

import data.Node;
import data.Rings;
import data.Vector2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;

// TODO Split into component
public class GraphProcessing
{
    // -------------------------------------------------------------
    // Class iterating over nodes from the distance of the focus node
    public class BreadthFirstIterator implements Iterator<Node>
    {
        LinkedList<Node> parents = new LinkedList<Node>();
        LinkedList<Node> children = new LinkedList<Node>();
        Iterator<Node> iterator = parents.iterator();

        public BreadthFirstIterator()
        {
        }

        public boolean hasNext()
        {
            return iterator.hasNext();
        }

        public Node next()
        {
            return iterator.next();
        }

        public void remove()
        {

        }

        /**
         * Call this before each nextGeneration, which only publishes the list built here. While
         * parents is empty, each call adds the focus node again, so call it once per generation.
         */
        public boolean hasNextGeneration()
        {
            if(focusNode == null) return false;

            if(parents.isEmpty())
            {
                children.add(focusNode);
                return true;
            }

            Iterator<Node> it = parents.iterator();

            children = new LinkedList<Node>();

            while(it.hasNext()) children.addAll(it.next().getChildren());

            return !children.isEmpty();
        }

        public LinkedList<Node> nextGeneration()
        {
            parents = children;
            iterator = parents.iterator();

            return parents;
        }
    }


    // -----------------------------------------------------------
    // Class iterating over nodes like a DFS with trees
   public class DepthFirstIterator implements Iterator<Node>
    {
        HashMap<Node, Integer> childIndices;
        Node currentNode = null;

        public DepthFirstIterator()
        {
            childIndices = new HashMap<Node, Integer>();
        }

        /**
         * hasNext advances the walk and next only returns the node it reached, so call hasNext
         * exactly once before each next. A second call skips a node.
         */
        @Override
        public boolean hasNext()
        {
            if(currentNode == null)
            {
                currentNode = focusNode;
                childIndices.put(currentNode,0);
                if(currentNode == null) return false;
                else return true;
            }
            else
            {
                while(true)
                {
                    if(childIndices.get(currentNode)+1<=currentNode.getChildren().size())
                    {
                        currentNode = currentNode.getChildren().get(childIndices.get(currentNode));
                        // This counts one more visited child on the father. It assumes the child's
                        // father is the node just left, as generateTree sets it.
                        childIndices.put(currentNode.getFather(),childIndices.get(currentNode.getFather()) + 1);
                        childIndices.put(currentNode,0);
                        if(currentNode != null) return true;
                        else return false;
                    }
                    else
                    {
                        // Climbing ends only at a node whose father is null. generateTree clears
                        // the focus node's father so that the walk stops at the root.
                        currentNode = currentNode.getFather();
                        if(currentNode != null) continue;
                        else return false;
                    }
                }

            }
        }

        @Override
        public Node next()
        {
            return currentNode;
        }

        @Override
        public void remove()
        {

        }
    }


    private Node focusNode; // Focused node for the graph
    private boolean graphGeneratedOnce = false;
    Node fatherNode;

    // Creates the graph and allocates position to the nodes
    public void  generateTree(Node focusNode)
    {
        this.focusNode = focusNode;
        // The previous father is kept so the new layout can be turned to face where that father
        // was.
        this.fatherNode = focusNode.getFather();
        // Without a father, the focus node becomes the root and the depth-first walk ends there.
        // Its old father can then become one of its children.
        this.focusNode.setFather(null);
        // counter for which generation we are currently working on
        int visitedCounter = Node.overAllVisitedCounter;
        focusNode.setVisitedCounter(visitedCounter +1);
        Stack<Node> children = new Stack<Node>();
        children.push(focusNode);
        int ring = 0;

        // As long as there are nodes to be processed
        while (!children.isEmpty())
        {
            Stack<Node> parents = children;
            children = new Stack<>();

            // While there are parents
            while (!parents.isEmpty())
            {
                // Process curent Node
                Node currentNode = parents.pop();
                // The previous angle and ring are saved before being overwritten, so the animation
                // can start from the old layout.
                currentNode.setOldAngle(currentNode.getAngle());
                currentNode.setOldRing(currentNode.getRing());
                currentNode.setRing(ring);
                // Generate neighbours for the current node
                LinkedList<Node> neighbors = currentNode.getNeighbors();
                Iterator<Node> iterator = neighbors.iterator();

                LinkedList<Node> currentChildren = new LinkedList<Node>();
                LinkedList<Node> currentOthers = new LinkedList<Node>();

                // For the neighbors of the current node
                while (iterator.hasNext())
                {
                    // Check the neighbors
                    Node neighbor = iterator.next();
                    // Only nodes still holding the previous pass's counter value count as
                    // unvisited. Marking them with the next value makes a node reached from two
                    // parents a child of the first parent popped and an "other" of the rest.
                    if (neighbor.getVisitedCounter() == visitedCounter)
                    {
                        // Add child node to children of the current node
                        // and mark it as visited
                        children.push(neighbor);
                        currentChildren.add(neighbor);
                        neighbor.setFather(currentNode);
                        neighbor.setVisitedCounter(visitedCounter + 1);
                    }
                    else
                    {
                        // Links to already visited nodes, other than the father, are kept as cross
                        // links.
                        if(currentNode.getFather() != neighbor) currentOthers.add(neighbor);
                    }
                }
                currentNode.setChildren(currentChildren);
                currentNode.setOthers(currentOthers);
            }
            // Increase ring value when jumping to next generation in the nodes
            ring++;
        }
        // ring now counts generations, which is one more than the deepest ring index. A lone focus
        // node gives 1.
        Rings.setRingNumber(ring);  // AutoScale rings
        // Every node reached now holds this value, so the next pass treats them as unvisited.
        Node.overAllVisitedCounter = visitedCounter +1;

        // Reset
        if(graphGeneratedOnce && fatherNode == null)
        {
            graphGeneratedOnce = false;
        }

        DepthFirstIterator nodeItDF;

        // Determine size (depth) of each tree on each node

        // Init with angular widht if any nodes exist @ outer ring
        Stack<Node> parents = new Stack<Node>();

        nodeItDF = iteratorDepthFirst();
        while(nodeItDF.hasNext())
        {
            Node node = nodeItDF.next();
            // Parents are stacked in depth-first pre-order. Popping them visits every child before
            // its father, so each child's width is final when the father sums it.
            if(!node.getChildren().isEmpty()) parents.push(node);
            else
            {
                // This is the arc in radians that the node takes at its ring radius. For example,
                // size 1 on radius 2 gives 0.5.
                float angularWidth = (float)(node.getSize()/Visualization.getRadiusOfRing(node.getRing()));
                node.setAngularWidth(angularWidth);
            }
        }

        while(parents.size()>0)
        {
            Node parent = parents.pop();
            Iterator<Node> it = parent.getChildren().iterator();
            float sumAngularWidthOfSubtree = 0;
            while(it.hasNext())
            {
                Node child = it.next();
                sumAngularWidthOfSubtree += child.getAngularWidth();
            }
            float angularWidthParentNode = 0;
            if(parent.getRing() != 0) angularWidthParentNode = (float)(parent.getSize()/Visualization.getRadiusOfRing(parent.getRing()));
            else angularWidthParentNode = 0;    // Ignore angular width of parent node of focus node

            // A subtree gets its own arc or the sum of its children's arcs, whichever is wider.
            parent.setAngularWidth(Math.max(angularWidthParentNode,sumAngularWidthOfSubtree));
        }

        // Normalize angular widths to determine actual angle of all nodes according to their angular width
        float normalizeFactor = (float) (2*Math.PI/ focusNode.getAngularWidth());

        // The factor scales the focus node's width to a full turn. For example, a focus width of
        // 3.14 gives a factor of 2. Every width is scaled the same, so proportions stay.
        nodeItDF = iteratorDepthFirst();
        while(nodeItDF.hasNext())
        {
            Node node = nodeItDF.next();
            node.setAngularWidth(node.getAngularWidth() * normalizeFactor);
        }

        // Second pass to let the children fill up their parent's angular width
        nodeItDF = iteratorDepthFirst();
        // Pre-order widens each parent before its children are scaled against it.
        while(nodeItDF.hasNext()) // For all nodes
        {
            Node node = nodeItDF.next();
            if(!node.getChildren().isEmpty())   // Nodes with children
            {
                float sum = 0;
                Iterator<Node> it = node.getChildren().iterator();
                while(it.hasNext()) //For all children
                {
                    Node child = it.next();
                    sum+=child.getAngularWidth();   // Sum up the angular widths
                }
                if(sum < node.getAngularWidth()) // Children do not fill the parent's angular width
                {
                    it = node.getChildren().iterator();
                    while(it.hasNext()) //For all children
                    {
                        Node child = it.next();
                        // For example, a parent of 1.0 with children of 0.2 and 0.3 gives children
                        // of 0.4 and 0.6.
                        child.setAngularWidth((child.getAngularWidth()/sum) * node.getAngularWidth());  // Scale to match parent angular width
                    }
                }
            }
        }

        // Do BFS and set angles according to the size of the subtrees on each node while suppressing overlapping
        BreadthFirstIterator nodeItBF = iteratorBreadthFirst();

        LinkedList<Node> previousGeneration = new LinkedList<Node>();
        LinkedList<Node> currentNodeList = new LinkedList<Node>();
        if(nodeItBF.hasNextGeneration())
        {
            currentNodeList = nodeItBF.nextGeneration();
            Node firstNode;
            // The first generation holds only the focus node. Its sector is the full turn shared
            // by its children.
            if(nodeItBF.hasNext())
            {
                firstNode = nodeItBF.next();
                if(fatherNode != null)
                {
                    Vector2 fokusVec = focusNode.getPosition();
                    Vector2 fatherVec = fatherNode.getPosition();

                    Vector2 res = new Vector2(fatherVec.x-fokusVec.x,fatherVec.y-fokusVec.y);

                    float diffAngle = 0;
					// This is the angle of the vector to the former father, measured from +x
					// toward +y, in the range 0 up to 2π.
					if(res.x>0)
                    {
						if(res.y>=0)
                        {
							diffAngle = (float)Math.atan(res.y/res.x);
						}
						else
                        {
							diffAngle = (float)Math.atan(res.y/res.x) + (float)Math.PI*2;
						}
					}
					else if (res.x<0)
                    {
						diffAngle = (float)Math.atan(res.y/res.x) + (float)Math.PI;
					}
					else if (res.y>0)
                    {
						diffAngle = (float)Math.PI/2;
					}
					else if (res.y<0)
                    {
						diffAngle = (float)Math.PI+(float)Math.PI/2;
					}
					else
                    {
						diffAngle = 0;
					}
                    // This converts to the layout angle, measured from +y toward +x, because
                    // positions use sin for x and cos for y. It equals π/2 minus diffAngle, plus
                    // 2π.
                    float val = 2*(float)Math.PI - (diffAngle-(float)Math.PI/2);

                    // Starting half the former father's angular width early centres a span of that
                    // width on the father's direction.
                    float sectorStart = 0 + val - fatherNode.getAngularWidth()/2;
                    float sectorEnd = 2*(float)Math.PI + val - fatherNode.getAngularWidth()/2;

                    firstNode.setSectorStart(sectorStart);
                    firstNode.setSectorEnd(sectorEnd);
                }
                else
                {
                    firstNode.setSectorStart(0);
                    firstNode.setSectorEnd((float)(2*Math.PI));
                }
            }
        }

        while(nodeItBF.hasNextGeneration()) // For all generations
        {
            previousGeneration = currentNodeList;
            currentNodeList = nodeItBF.nextGeneration();

            // Set beginning and ending angle of the sector for each node
            Iterator<Node> it = currentNodeList.iterator();

            LinkedList<Float> indList = new LinkedList<Float>(); // list of  the position of next child node of each father
            // There is one running offset per node of the previous generation, matched by list
            // position. All start at zero, so push order does not matter.
            for(int i=0;i<previousGeneration.size();i++) indList.push(0f);

            while(it.hasNext()) // For all child nodes
            {
                Node node = it.next();
                // The father is always in the previous generation, since this generation was built
                // from that generation's children.
                int index = previousGeneration.indexOf(node.getFather());   //get father node
                float factorStart = indList.get(index);
                indList.set(index, indList.get(index) + node.getAngularWidth());
                node.setSectorStart(factorStart+node.getFather().getSectorStart());
                node.setSectorEnd(factorStart+node.getFather().getSectorStart() + node.getAngularWidth());
                // Children are packed in order from the father's sector start. For example, start
                // 1.0 with widths 0.4 and 0.6 gives sectors 1.0 to 1.4 and 1.4 to 2.0, with angles
                // 1.2 and 1.7. Angles are not reduced modulo 2π.
                node.setAngle(factorStart+node.getFather().getSectorStart() + node.getAngularWidth()/2);
            }
        }
        // At this point every node gets its angle (angle) and its ring (ring) based on its depth relative to the focus node

        graphGeneratedOnce = true;
    }


    // Creates an iterator
    public BreadthFirstIterator iteratorBreadthFirst()
    {
        return new BreadthFirstIterator();
    }

    public DepthFirstIterator iteratorDepthFirst()
    {
        return new DepthFirstIterator();
    }

    public Node getFocusNode()
    {
        return focusNode;
    }

    public void setFocusNode(Node focusNode)
    {
        this.focusNode = focusNode;
    }

    public void addChild(Node node, Node father)
    {
        // Add to children
        father.getNeighbors().add(node);
        // The tree links are set directly, so the iterators reach the node before the next
        // generateTree.
        father.getChildren().add(node);

        // Set father
        node.getNeighbors().add(father);
        node.setFather(father);
    }

    public void removeNode(Node node)
    {
        // Detach all neighbors to prevent future generateTree() to find this node
        Iterator<Node> iterator = node.getNeighbors().iterator();
        while(iterator.hasNext()) {
            Node n = iterator.next();
            n.getNeighbors().remove(node); // Detach from node n
        }
        node.setDeleted(true);// Set to deleted
    }

    public void removeSubtree(Node node)
    {
        Iterator<Node> iterator = node.getChildren().iterator();
        while(iterator.hasNext())
        {
            // Children are removed before their father.
            removeSubtree(iterator.next()); //Recursively removes all subtrees
        }
        removeNode(node);
    }

    public void addEdge(Node n1, Node n2)
    {
        // Check if already contained
        if(n1.getNeighbors().contains(n2) || n2.getNeighbors().contains(n1)) return;

        n1.getNeighbors().add(n2);
        // A new edge is recorded as a cross link. Tree edges are only rebuilt by generateTree.
        n1.getOthers().add(n2);
        n2.getNeighbors().add(n1);
        n2.getOthers().add(n1);
    }


}
