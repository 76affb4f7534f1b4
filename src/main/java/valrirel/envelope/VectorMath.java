package valrirel.envelope;

import java.nio.FloatBuffer;

import valrirel.Copyright;
import valrirel.android.platform.Platform;
import valrirel.scheduling.support.MathHelper;

/**
 * Vector geometry in two and three dimensional space.
 */

@Copyright("Copyright (C) - Sample Studio 2012")
public final class VectorMath {

    /**
     * The dimension of two component vectors.
     */
    public static final int DIM_2 = 2;
    
    /** The dimensions of a three component vectors */
    public static final int DIM_3 = 3;
   
    /**
     * Fetched once by getSqrtLookup and then kept.
     */
    private static MathHelper sqrtLookup;

    
    /**
     * Calculate the squared length of a two component vector.
     * @param i - i
     * @param j - j
     * @return the squared length value
     */
    private static float squaredNorm2(float i, float j) {
        // Skips the square root, so (3, 4) gives 25; this is enough when only comparing lengths.
        return i * i + j * j;
    }
    
    /**
     * Calculate the squared length of a three component vector.
     * @param i - i
     * @param j - j
     * @param k - k
     * @return the squared length value
     */
    private static float squaredNorm3(float i, float j, float k) {
        return i * i + j * j + k * k;
    }
    
    /**
     * Calculate the squared length of the first {@code dim} components of a
     * vector.
     * @param dim
     * @param vector
     * @return the squared length value
     */
    private static float squaredLength(int dim, float[] vector) {
        // Reads only the first dim components, so the array may be longer.
        float sumSquares = 0;
        
        for (int i = 0; i < dim; ++i) {
            sumSquares += vector[i] * vector[i];
        }
        
        return sumSquares;
    }
    
    /**
     * Calculate the squared magnitude of the first {@code dim} components of
     * a vector.
     * @param dim
     * @param vector
     * @return the squared magnitude value
     */
    private static float squaredMagnitude(int dim, float[] vector) {
        float sumSquares = 0;
        
        for (int i = 0; i < dim; ++i) {
            sumSquares += vector[i] * vector[i];
        }
        
        return sumSquares;
    }
    
    /**
     * Multiply the passed in vectors component by component and put the
     * result inside ret vector.
     * 
     * @param dim
     * @param retVector
     * @param firstVector 
     * @param secondVector 
     */
    private static void multiplyVectors(
            int dim, float[] retVector, float[] firstVector, float[] secondVector) {
        // Each index is read before it is written, so retVector may be the same array as either
        // input.
        for (int i = 0, retIndex = 0, firstIndex = 0, secondIndex = 0; i < dim; ++i, ++secondIndex, ++retIndex, ++firstIndex) {
            retVector[retIndex] = secondVector[secondIndex] * firstVector[firstIndex];
        }
    }
    
    /**
     * Multiply
     * 
     * retVector[retIndex + i] = vector[vecIndex + i] * scalar[scalIndex + i].
     * 
     * @param dim
     * @param retVector - Where to put result.
     * @param retIndex - where to begin putting numbers into ret.
     * @param vector
     * @param vecIndex - where to begin pulling numbers from vector.
     * @param scalar
     * @param scalIndex - where to begin pulling numbers from scalar.
     */
    private static void multiply(int dim, float[] retVector, int retIndex,
            float[] vector, int vecIndex, float[] scalar, int scalIndex) {
        // Offsets let one array hold several packed vectors: dim 3 with vecIndex 6 reads entries 6
        // to 8.
        for (int i = 0; i < dim; ++i, ++vecIndex, ++scalIndex, ++retIndex) {
            retVector[retIndex] = vector[vecIndex] * scalar[scalIndex];
        }
    }
    
    
    /**
     * Add the first {@code dim} components of two vectors and put the
     * solutions in the ret vector.
     * @param dim
     * @param ret
     * @param v1
     * @param v2
     */
    private static void addVectors(
            int dim, float[] ret, float[] v1, float[] v2) {
        // Each index is read before it is written, so ret may be v1 or v2 itself.
        for (int i = 0, retIndex = 0, v1Index = 0, v2Index = 0; i < dim; ++i, ++v2Index, ++retIndex, ++v1Index) {
            ret[retIndex] = v2[v2Index] + v1[v1Index];
        }
    }
    
    /**
     * writes calculated face vertex normals to a given buffer.
     * 
     * @param normalBuffer
     * @param faceVertex
     * @param normalIndex
     */
    private static void writeFaceNormals(FloatBuffer normalBuffer, float[] faceVertex, int normalIndex, boolean ... flip) {
        // Each flip entry handles one triangle of nine floats. normalIndex counts vertices of
        // three floats, so normalIndex 3 starts at float 9, the second triangle. The buffer needs
        // room for nine floats per triangle.
        for (int i = 0, vertexIndex = normalIndex * 3; i < flip.length; ++i) {
            float v1x = faceVertex[vertexIndex++];
            float v1y = faceVertex[vertexIndex++];
            float v1z = faceVertex[vertexIndex++];
            
            float v2x = faceVertex[vertexIndex++];
            float v2y = faceVertex[vertexIndex++];
            float v2z = faceVertex[vertexIndex++];
            
            float v3x = faceVertex[vertexIndex++];
            float v3y = faceVertex[vertexIndex++];
            float v3z = faceVertex[vertexIndex++];
            
            // (v1 - v2) x (v1 - v3) equals (v2 - v1) x (v3 - v1), so the normal follows the
            // right-hand rule for the winding v1, v2, v3.
            float u1x = v1x - v2x;
            float u1y = v1y - v2y;
            float u1z = v1z - v2z;
            
            float u2x = v1x - v3x;
            float u2y = v1y - v3y;
            float u2z = v1z - v3z;
            
            float nx = u1y * u2z - u1z * u2y;
            float ny = u1z * u2x - u1x * u2z;
            float nz = u1x * u2y - u1y * u2x;
            
            // This is the squared length.
            float norm = nx * nx + ny * ny + nz * nz;
            
            if (norm != 1 && norm != 0) {    // vertexNormal is unit vector. Sqrt is 1.
                norm = getSqrtLookup().squareRoot(norm);
                
                ny /= norm;
                nx /= norm;
                nz /= norm;
            }
            
            // flip reverses the normal for a triangle wound the other way.
            if (flip[i]) {
                ny = -ny;
                nx = -nx;
                nz = -nz;
            }
            
            // The same normal is written for each of the three vertices, which gives flat shading.
            normalBuffer.put(nx);
            normalBuffer.put(ny);
            normalBuffer.put(nz);
            
            normalBuffer.put(nx);
            normalBuffer.put(ny);
            normalBuffer.put(nz);
            
            normalBuffer.put(nx);
            normalBuffer.put(ny);
            normalBuffer.put(nz);
        }
    }
    
    /**
     * Copies the contents of a vector to another: {@code dst = src}.
     * @param src
     * @param dst
     */
    private static void copyVector(float[] src, float[] dst) {
        // Copies two components, plus a third only when dst has room for it; src must be at least
        // as long as the part copied.
        dst[0] = src[0];
        dst[1] = src[1];
        if (dst.length >= DIM_3) {
            dst[2] = src[2];
        }
    }

    public static float length2(float i, float j) {
        return getSqrtLookup().squareRoot(i * i + j * j);
    }

    private static float length3(float i, float j, float k) {
        return getSqrtLookup().squareRoot(i * i + j * j + k * k);
    }

    private static float length2(int dim, float[] vector) {
        float sumSquares = 0;
        
        for (int i = 0, len = dim + 0; i < len; ++i) {
            sumSquares += vector[i] * vector[i];
        }

        sumSquares = getSqrtLookup().squareRoot(sumSquares);

        return sumSquares;
    }

    /**
     * Calculate the length of a vector; also refered to the vector norm or
     * magnitude.
     * @param dim
     * @param vector
     * @return
     */
    private static float length(int dim, float[] vector) {
        return length2(dim, vector);
    }
    
    private static float magnitude2(float i, float j) {
        return getSqrtLookup().squareRoot(i * i + j * j);
    }
    
    private static float magnitude3(float i, float j, float k) {
        return getSqrtLookup().squareRoot(i * i + j * j + k * k);
    }
    
    /**
     * Reflect an angle in degrees across the vertical axis, keeping the
     * result within [0, 360) for angles in that range.
     * 
     * @param angle
     */
    private static int reflectAngle(int angle) {
        // 30 gives 150, 200 gives 340, 0 gives 180 and 180 gives 0.
        if (angle <= 180) {
            return 180 - angle;
        }
        else {
            return 540 - angle;  // (360 + 180) - angle;
        }
    }
    
    private static int reverseAngle(int angle) {
        // 90 gives 270 and 0 gives 360.
        return 360 - angle;
    }
    
    /**
     * Returns the quadrant index of an angle in degrees.
     * 
     * @param angle
     * @return
     */
    private static int quadrant(int angle) {
        // 45 gives 0, 100 gives 1 and 370 gives 0. A negative angle can give a negative result, so
        // -100 gives -1.
        return angle / 90 % 4;
    }
    
    /**
     * Calculates the angle between two vectors.
     * 
     * Note that because of acos, the angle returned will be in the range
     * [0, PI].
     * 
     * @param dim
     * @param vector
     * @param vector2
     * @return
     */
    private static float angleBetweenVectors(int dim, float[] vector, float[] vector2) {
        // This product of lengths is zero exactly when either vector has zero length.
        float lengthProduct = length2(dim, vector) * length2(dim, vector2);
        
        // there is no way to calculate the angle so return NaN
        if (lengthProduct == 0) {
            return Float.NaN;
        }
        
        // The dot product over the product of lengths is the cosine, so (1, 0) and (0, 1) give
        // acos(0), about 1.5708.
        return (float) Math.acos(dot(dim, vector, 0, vector2, 0) / lengthProduct);
    }
    
    /**
     * Calculates the angle between two vectors.
     * 
     * Note that because of acos, the angle returned will be in the range
     * [0, PI].
     * 
     * @param dim
     * @param vector
     * @param vector2
     * @return
     */
    private static float angleBetween(int dim, float[] vector, float[] vector2) {
        float lengthProduct = length2(dim, vector) * length2(dim, vector2);
        
        // there is no way to calculate the angle so return NaN
        if (lengthProduct == 0) {
            return Float.NaN;
        }
        
        return (float) Math.acos(dot(dim, vector, 0, vector2, 0) / lengthProduct);
    }
    
    private static float angleOf2(float i, float j) {
        // The arguments are (i, j), so the angle runs from the +j axis toward +i. After the shift,
        // (0, 1) gives 90, (1, 0) gives 180, (0, -1) gives 270, (-1, 0) gives 0 and (-1, -1) gives
        // 315.
        double radian = Math.atan2(i, j);
        double angleDegrees = Math.toDegrees(radian);
        
        // shift the range [-180, 180] so that the result lies in [0, 360)
        angleDegrees += (angleDegrees >= -90) ? 90 : 450;
        
        return (float) angleDegrees;
    }

    /**
     * Create a zeroed component three-vector.
     * 
     * @return the zero vector
     */
    private static float[] newVec3() {
        return new float[DIM_3];
    }

    /**
     * Create a zeroed component two-vector.
     * 
     * @return the created vector
     */
    private static float[] newVec2() {
        return new float[DIM_2];
    }   
    
    /**
     * Get the dot product of {@code dim} components of two vectors.
     * 
     * @param dim The vector spatial dimension
     * @param a The first vector
     * @param aStart The start index in the first vector
     * @param b The second vector
     * @param bStart The start index in the second vector
     * @return The real value indicating the dot product (inner) 
     */
    private static float dot(final int dim, float[] a, int aStart, float[] b,
            int bStart) {
        float dotProduct = 0;
        
        // Each vector is read from its own start index, so the two may sit at different offsets in
        // packed arrays.
        for (int i = 0; i < dim; i++, bStart++, aStart++) {
            dotProduct += a[aStart] * b[bStart];
        }
        
        return dotProduct;
    }
   
    private static float dotProduct(int dim, float[] a, float[] b) {
        return dot(dim, a, 0, b, 0);
    }
    
    /**
     * Set the first {@code dim} components of a vector to zero.
     * 
     * @param dim the number of components to clear
     * @param vector the pre-allocated vector values
     */
    private static void clearVector(int dim, final float [] vector) {
        for (int i = 0; i < dim; i++) {
            vector[i] = 0;
        }
    }
    
    /**
     * Return the sum of the absolute values of the first {@code dim}
     * components of a vector.
     * @param dim the number of components to sum
     * @param vector
     * @return the summed magnitude of the vector
     */
    private static float sumAbs(int dim, final float [] vector) {
        float sumVal = 0;
        
        for (int i = 0; i < dim; i++) {
            sumVal += (vector[i] >= 0) ? vector[i] : -vector[i]; 
        }
        
        return sumVal;
    }
    
    /**
     * Return the sum of the absolute values of the first {@code dim}
     * components of a vector.
     * @param dim the number of components to sum
     * @param vector
     * @return the summed absolute values
     */
    private static float absoluteSum(int dim, final float [] vector) {
        float sumVal = 0;
        
        for (int i = 0; i < dim; i++) {
            sumVal += (vector[i] >= 0) ? vector[i] : -vector[i]; 
        }
        
        return sumVal;
    }
    
    /**
     * Make {@code dim} components of {@code source}, starting at
     * {@code component}, into a unit vector. A norm of 1 leaves the vector
     * as it is.
     * @param dim the number of components
     * @param source
     * @param component - The component of vector to start at.
     */
    private static void normalize(int dim, float[] source, int component) {
        // Only entries component to component + dim - 1 are touched, so dim 3 with component 6
        // normalizes entries 6 to 8.
        final int len = dim + component;
        float norm = 0;
        
        for (int i = component; i < len; i++) {
            norm += source[i] * source[i];
        }
        
        // A squared norm of exactly 1 already means unit length, so the square root is skipped; a
        // zero vector is divided by 1 and stays zero.
        norm = (norm != 1 && norm != 0) ? (getSqrtLookup().squareRoot(norm)) : 1;
        
        for (int i = component; i < len; i++) {
            source[i] /= norm;
        }        
    }
    
    private static void normalizeAll(int dim, float[] source) {
        normalize(dim, source, 0);
    }
    
    /**
     * Zero fill the first {@code dim} components of a vector.
     * 
     * @param dim the number of components to fill
     * @param vector the pre-allocated vector values
     */
    private static void zeroFill(int dim, float[] vector) {
        for (int i = 0; i < dim; i++) {
            vector[i] = 0;
        }
    }
    
    /**
     * Add the elements of two vectors to create a third. As with all methods
     * which accept indices for vector operations, array bounds are not
     * checked.
     * 
     * @param dim - the number of components to add.
     * @param ret - a vector to put the result in.
     * @param retIndex - the first index in ret vector to put the result.
     * @param a - a vector.
     * @param aIndex - the first index in a to read from.
     * @param b - a vector.
     * @param bIndex - the first index in b to read from.
     */
    private static void add(int dim, float[] ret, final int retIndex, float[] a, 
            final int aIndex, float[] b, final int bIndex) {
        // When ret is the same array as a or b with the same start index, each entry is read
        // before it is written.
        for (int i = 0, ri = retIndex, ai = aIndex, bi = bIndex; i < dim; i++, ri++, ai++, bi++) {
            ret[ri] = a[ai] + b[bi];
        }
    }
    
    /**
     * Calculate the unit cross product {@code v1 x v2} of two three
     * component vectors.
     * 
     * @param retVector the vector to put the result in
     * @param v1 the left side of the cross product
     * @param v2 the right side of the cross product
     * @return returns true
     */
    private static boolean crossUnit(
            float[] retVector, final float[] v1, final float[] v2) {
                
        // All inputs are read into locals first, so retVector may be v1 or v2 itself.
        final float vk1a = v1[0];
        final float vk1b = v1[1];
        final float vk1c = v1[2];
        
        final float vk2a = v2[0];
        final float vk2b = v2[1];
        final float vk2c = v2[2];
        
        // (1, 0, 0) x (0, 1, 0) gives (0, 0, 1).
        retVector[0] = (vk1b * vk2c) - (vk1c * vk2b);
        retVector[1] = (vk1c * vk2a) - (vk2c * vk1a);  
        retVector[2] = (vk1a * vk2b) - (vk1b * vk2a);
        
        normalize(DIM_3, retVector, 0);
        
        return true;
    }
    
    /**
     * Calculate the unit cross product of two three component vectors given
     * by their components and write it into {@code retVector} at
     * {@code retIndex}.
     * 
     * @param retVector the vector to put the result in
     * @param retIndex the index in retVector to write the result at
     * @param v1i the first component of v1
     * @param v1j the second component of v1
     * @param v1k the third component of v1
     * @param v2i the first component of v2
     * @param v2j the second component of v2
     * @param v2k the third component of v2
     * @return returns true
     */
    private static boolean crossInto(float[] retVector, final int retIndex, 
            final float v1i, final float v1j, final float v1k,
            final float v2i, final float v2j, final float v2k) {

        // The inputs arrive as values, so retVector may hold v1 or v2. Only entries retIndex to
        // retIndex + 2 are written and normalized.
        retVector[0 + retIndex] = (v1j * v2k) - (v1k * v2j);
        retVector[1 + retIndex] = (v1k * v2i) - (v1i * v2k);  
        retVector[2 + retIndex] = (v1i * v2j) - (v1j * v2i);
                
        normalize(DIM_3, retVector, retIndex);
        
        return true;
    }
    
    /**
     * Calculate the normalized cross product using the arithmetic method. A
     * zero vector results when both vectors are parallel.
     * @param destination The result of {@code A x B}
     * @param v1 The left side cross value {@code A} out of {@code A x B}
     * @param v2 The right side of the cross product {@code B} out of {@code A x B}
     * @return returns true
     */
    private static boolean cross(float[] destination, float[] v1, float[] v2) {
        // Inputs are copied into locals first, so destination may be v1 or v2 itself.
        float vk1a = v1[0];
        float vk1b = v1[1];
        float vk1c = v1[2];
        
        float vk2a = v2[0];
        float vk2b = v2[1];
        float vk2c = v2[2];
        
        destination[0] = (vk1b * vk2c) - (vk1c * vk2b);
        destination[1] = (vk1c * vk2a) - (vk2c * vk1a);
        destination[2] = (vk1a * vk2b) - (vk1b * vk2a);
        
        normalize(DIM_3, destination, 0);
        
        return true;    
    }
    
    /**
     * Return the sum of the first {@code dim} vector components.
     * @param dim
     * @param vector
     * @return
     */
    private static float total(int dim, final float [] vector) {
        float sumVal = 0;
        
        for (int i = 0; i < dim; i++) {
            sumVal += vector[i];
        }
        
        return sumVal;
    } 
    
    /**
     * Return the sum of the first {@code dim} vector components.
     * @param dim
     * @param vector
     * @return
     */
    private static float sum(int dim, final float [] vector) {
        float sumVal = 0;
        
        for (int i = 0; i < dim; i++) {
            sumVal += vector[i];
        }
        
        return sumVal;
    } 
    
    /**
     * Lazily fetches the square root helper from the environment.
     * @return the square root helper
     */
    private static MathHelper getSqrtLookup() {
        // After the first call the helper stays cached, so a helper defined later in the
        // environment is not used.
        if (sqrtLookup == null) {
            sqrtLookup = Platform.getInstance().getMath();
        }
        return sqrtLookup;
    }
    
}
